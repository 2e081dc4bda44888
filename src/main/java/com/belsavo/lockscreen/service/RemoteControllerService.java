/*
 * Runs as a notification listener so that it may own a RemoteController and, from API 21, watch
 * the active media sessions. The lock screen binds it through RemoteControllerBinder, hands it a
 * client update listener and calls registerRemoteController. The two calls may come in either
 * order, because the registered flag lets setClientUpdateListener finish a registration that was
 * asked for earlier. MUSIC_CONTROLLER broadcasts become media key presses sent through the
 * RemoteController, and onDestroy undoes both the registration and the receiver.
 */
package com.belsavo.lockscreen.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RemoteController;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import java.util.List;

/**
 * Android hands a RemoteController only to an enabled notification listener: this one follows the
 * player for the lock screen, which binds it through RemoteControllerBinder.
 */
public class RemoteControllerService extends NotificationListenerService
{
    /**
     * onBind returns this to any caller whose intent lacks the listener action, and getService
     * then hands back this very instance.
     */
    private IBinder binder = new RemoteControllerBinder();
    private RemoteController remoteController;
    private RemoteController.OnClientUpdateListener clientUpdateListener;
    private boolean registered = false;
    List<MediaController> mediaControllers;
    private MediaMetadataCallback metadataCallback;

    private BroadcastReceiver musicControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without TASK counts as PLAY, and any value other than PREVIOUS or NEXT,
            // unknown ones included, sends play/pause.
            int task = intent.getIntExtra(Constants.TASK, Constants.PLAY);
            if (task == Constants.PREVIOUS) {
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            } else if (task == Constants.NEXT) {
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            } else {
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            }
        }
    };

    public class RemoteControllerBinder extends Binder {
        public RemoteControllerService getService() {
            return RemoteControllerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver stays registered for the whole life of the service and is removed in
        // onDestroy.
        registerReceiver(musicControlReceiver, new IntentFilter(Constants.MUSIC_CONTROLLER));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // the system binds the listener with its action; the lock screen binds this service itself
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return binder;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onListenerConnected() {
        super.onListenerConnected();
        // TargetApi only silences lint, so this runtime check is what keeps the
        // MediaSessionManager calls off devices below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            MediaSessionManager manager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
            // getActiveSessions and the change listener are given this service's own component,
            // the one the user enables as a notification listener. The sessions found at connect
            // time get the callback at once through updateMediaControllers.
            ComponentName component = new ComponentName(this, RemoteControllerService.class);
            manager.addOnActiveSessionsChangedListener(new ActiveSessionsListener(this), component);
            mediaControllers = manager.getActiveSessions(component);
            updateMediaControllers();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void updateMediaControllers() {
        // Created once and then reused, so every controller in the list shares one callback
        // object.
        if (metadataCallback == null) {
            metadataCallback = new MediaMetadataCallback(this);
        }
        if (mediaControllers != null) {
            // one callback: a controller that stays active keeps it and isn't given another
            for (MediaController controller : mediaControllers) {
                controller.registerCallback(metadataCallback);
            }
        }
    }

    public void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
        clientUpdateListener = listener;
        // If registration was asked for before any listener existed, setting the listener now
        // completes it.
        if (registered) {
            registerRemoteController();
        }
    }

    /**
     * Registers the RemoteController as soon as there is a listener for its client updates.
     */
    public void registerRemoteController() {
        // The flag is set even when nothing can be created yet, which is what lets a later
        // setClientUpdateListener register. A second call while a controller exists does nothing.
        registered = true;
        if (clientUpdateListener != null && remoteController == null) {
            remoteController = new RemoteController(this, clientUpdateListener);
            // Artwork in client updates is requested at no more than 512 by 512 pixels.
            remoteController.setArtworkConfiguration(512, 512);
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerRemoteController(remoteController);
        }
    }

    public void unregisterRemoteController() {
        // Clearing the flag means a later setClientUpdateListener won't register again.
        registered = false;
        if (remoteController != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(remoteController);
            remoteController = null;
        }
    }

    private void sendMediaKey(int keyCode) {
        // With no registered RemoteController the key is dropped. Otherwise a down and an up event
        // make one full press, so NEXT sends KEYCODE_MEDIA_NEXT down and then up.
        if (remoteController != null) {
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRemoteController();
        unregisterReceiver(musicControlReceiver);
    }

    public static boolean isEnabled(Context context) {
        ComponentName cn = new ComponentName(context, RemoteControllerService.class);
        // The setting holds flattened component names joined by colons, as in
        // package/class:package/class. The substring check finds this service anywhere in that
        // list, and a missing setting reads as null and counts as disabled.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    /**
     * The artwork comes with the RemoteController's metadata, from API 19 on, once this listener is enabled.
     */
    public static boolean isArtworkSupported(Context context) {
        return Build.VERSION.SDK_INT >= 19 && isEnabled(context);
    }
}
