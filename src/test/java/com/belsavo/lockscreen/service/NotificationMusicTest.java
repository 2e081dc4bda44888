/*
 * Tests the notification list and music controls that LockscreenService shows, feeding both the
 * way the platform would. setUp enables both listener components in the secure settings, installs
 * two labelled packages and binds NotificationService through its INotificationListener binder, so
 * post can deliver notifications through that binder and the shadowed active list. lock binds
 * RemoteControllerService and creates the lock screen, keeping both in fields the tests read. The
 * music test builds its player from a proxied session controller that records which media keys
 * arrive.
 */
package com.belsavo.lockscreen.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.INotificationListener;
import android.service.notification.IStatusBarNotificationHolder;
import android.service.notification.NotificationListenerService;
import android.service.notification.NotificationRankingUpdate;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavo.lockscreen.MainActivity;
import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.util.LockPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationMusicTest {
    Application app;
    NotificationService listener;
    LockscreenService service;
    RemoteControllerService remote;
    /**
     * The listener's binder seen as INotificationListener, which post uses to deliver
     * notifications.
     */
    INotificationListener system;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The colon-separated component list enables both services as notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.belsavo.lockscreen/com.belsavo.lockscreen.service.NotificationService:com.belsavo.lockscreen/com.belsavo.lockscreen.service.RemoteControllerService");
        // Installs com.example.chat and com.example.mail labelled Chat and Mail; no package named
        // unknown is installed.
        for (String name : new String[] {"Chat", "Mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + name.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        listener = Robolectric.setupService(NotificationService.class);
        // Wraps the binder as the system's view of the listener and reports it connected with an
        // empty ranking, before any post.
        system = INotificationListener.Stub.asInterface(listener.onBind(new Intent()));
        system.onListenerConnected(new NotificationRankingUpdate(new NotificationListenerService.Ranking[0]));
    }

    void lock() {
        remote = LockscreenServiceTest.bindRemoteControllerAsAndroidWould();
        LockPrefs.setLockingScreen(app, true);
        service = Robolectric.buildService(LockscreenService.class).create().get();
        idle();
        // Drops activities started during create, so later asserts see only those a tap starts.
        shadowOf(app).clearNextStartedActivities();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Posts as Android does: the system keeps it active and hands it to the listener's binder. */
    StatusBarNotification post(String app, int id, String title, boolean clearable) {
        // Ongoing when not clearable; the content intent's action is com.example.OPEN_ plus the
        // id, so the started activity shows which row was tapped.
        Notification.Builder builder = new Notification.Builder(this.app).setSmallIcon(R.drawable.ic_home_music)
                .setContentTitle(title).setContentText("text of " + title).setOngoing(!clearable)
                .setContentIntent(PendingIntent.getActivity(this.app, id, new Intent("com.example.OPEN_" + id), PendingIntent.FLAG_IMMUTABLE));
        // Only id 1 gets an 8x8 large icon, which the tap test reads back as an intrinsic width of
        // 8.
        if (id == 1) builder.setLargeIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        final StatusBarNotification sbn = new StatusBarNotification("com.example." + app, "com.example." + app, id, null, 0, 0,
                builder.build(), Process.myUserHandle(), null, System.currentTimeMillis());
        // Added to the shadow's active list as well as delivered by the binder call, so both ways
        // of reading notifications see it.
        shadowOf(listener).addActiveNotification(sbn);
        try {
            system.onNotificationPosted(new IStatusBarNotificationHolder.Stub() {
                @Override
                public StatusBarNotification get() {
                    return sbn;
                }
            }, new NotificationRankingUpdate(new NotificationListenerService.Ranking[0]));
        } catch (android.os.RemoteException e) {
            // A RemoteException from the local binder call becomes an assertion failure.
            throw new AssertionError(e);
        }
        idle();
        return sbn;
    }

    String row(int position, int id) {
        RecyclerView list = service.recyclerView;
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void postedNotificationsFillTheListOnePerApp() {
        lock();
        // Two chat posts, two mail posts (one ongoing) and one from an uninstalled package leave
        // two rows, one per installed app, and the chat row shows its latest post.
        post("chat", 1, "Hello", true);
        post("mail", 2, "Invoice", true);
        post("chat", 3, "Again", true);
        post("mail", 4, "Ongoing", false);
        post("unknown", 5, "Who", true);
        assertEquals(2, service.notifications.size());
        assertEquals("Chat", row(0, R.id.myTextViewAppName));
        assertEquals("Again", row(0, R.id.myTextViewTitle));
        assertEquals("text of Again", row(0, R.id.myTextViewDes));
        assertEquals("Just now", row(0, R.id.myTextViewTime));
        assertEquals("Mail", row(1, R.id.myTextViewAppName));

        // Posting then removing a chat notification drops the whole chat row, leaving Mail alone.
        listener.onNotificationRemoved(post("chat", 6, "Bye", true));
        idle();
        assertEquals(1, service.notifications.size());
        assertEquals("Mail", service.notifications.get(0).appName);
    }

    @Test
    public void aTapOpensTheNotificationThroughThePinWhenSet() {
        lock();
        // Without a PIN a tap unlocks and starts the notification's content intent.
        post("chat", 1, "Hello", true);
        View row = service.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(8, ((ImageView) row.findViewById(R.id.myImageViewIcon)).getDrawable().getIntrinsicWidth());
        row.performClick();
        idle();
        assertFalse(LockPrefs.isLockingScreen(app));
        assertEquals("com.example.OPEN_1", shadowOf(app).getNextStartedActivity().getAction());

        // With a PIN the tap moves to page 0 and starts nothing; the intent starts only once the
        // right PIN unlocks.
        LockPrefs.setLockPin(app, "1470");
        LockPrefs.setPinEnabled(app, true);
        lock();
        post("mail", 2, "Invoice", true);
        service.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(0, service.viewPager.getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
        LockscreenServiceTest.type(service, "1470");
        assertFalse(LockPrefs.isLockingScreen(app));
        assertEquals("com.example.OPEN_2", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aLeftSwipeDismissesTheRowAndCancelsThatAppsNotification() {
        lock();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's own notification with id 8, then posts from two other packages that share id
        // 8.
        manager.notify(8, new Notification.Builder(app).setSmallIcon(R.drawable.ic_home_music).build());
        post("chat", 8, "Hello", true);
        post("mail", 8, "Invoice", true);
        // The swipe callback is read from ItemTouchHelper's private field and called directly,
        // with no touch events.
        ItemTouchHelper helper = (ItemTouchHelper) service.recyclerView.getItemDecorationAt(0);
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(helper, "mCallback");
        // Swiping row 0, the Mail row, must leave Chat, cancel only mail's active notification and
        // keep the app's own notification in NotificationManager.
        swipe.onSwiped(service.recyclerView.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertEquals(1, service.notifications.size());
        assertEquals("Chat", service.notifications.get(0).appName);
        StatusBarNotification[] active = listener.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals("com.example.chat", active[0].getPackageName());
        assertEquals(1, shadowOf(manager).size());
    }

    /** The player's media session: its controller binder records the media keys that reach it. */
    static MediaController player(Context context, final StringBuilder keys) {
        Object session = java.lang.reflect.Proxy.newProxyInstance(ISessionController.class.getClassLoader(), new Class<?>[] {ISessionController.class},
                new java.lang.reflect.InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                        // Records the key code of each ACTION_UP event passed to sendMediaButton,
                        // whose second argument is the KeyEvent.
                        if (method.getName().equals("sendMediaButton") && ((KeyEvent) args[1]).getAction() == KeyEvent.ACTION_UP) {
                            keys.append(((KeyEvent) args[1]).getKeyCode()).append(' ');
                        }
                        // Boolean methods return true, getFlags reports
                        // FLAG_HANDLES_TRANSPORT_CONTROLS, int methods 0, asBinder a fresh Binder,
                        // and the rest null.
                        return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getName().equals("getFlags") ? (long) MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                                : method.getReturnType() == int.class ? 0 : method.getName().equals("asBinder") ? new android.os.Binder() : null;
                    }
                });
        return new MediaController(context, new MediaSession.Token(0, (ISessionController) session));
    }

    @Test
    public void musicAccessGrantedInTheSettingsShowsTheControlsThatReachThePlayer() {
        // With only NotificationService enabled, the face shows the clock even though music is
        // playing.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.belsavo.lockscreen/com.belsavo.lockscreen.service.NotificationService");
        LockPrefs.setTime24Hour(app, true);
        StringBuilder keys = new StringBuilder();
        MediaController player = player(app, keys);
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Blue Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "The Band").build());
        shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1).build());
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        LockPrefs.setLockEnabled(app, true);
        Robolectric.buildService(RunningTaskService.class).create();
        lock();
        View page = service.rootView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.myLayoutHour).getVisibility());
        service.unlock();

        // Enables RemoteControllerService too; after it connects and MainActivity starts, a
        // MediaMetadataCallback must be registered on the player.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.belsavo.lockscreen/com.belsavo.lockscreen.service.NotificationService:com.belsavo.lockscreen/com.belsavo.lockscreen.service.RemoteControllerService");
        remote.onListenerConnected();
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean followed = false;
        for (MediaController.Callback callback : shadowOf(player).getCallbacks()) followed |= callback instanceof MediaMetadataCallback;
        assertTrue(followed);
        // Reports the lock service running so the screen-off broadcast relocks the same page.
        LockscreenServiceTest.running(LockscreenService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(page.isAttachedToWindow());
        // While playing, the music layout and artwork show, the clock is invisible, title and
        // artist come from the metadata and the button shows pause.
        assertEquals(View.VISIBLE, page.findViewById(R.id.myLayoutMusic).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.myLayoutHour).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.myImageViewAtwork).getVisibility());
        assertEquals("Blue Song", ((TextView) page.findViewById(R.id.myTextVieSongTitle)).getText().toString());
        assertEquals("The Band", ((TextView) page.findViewById(R.id.myTextVieArtist)).getText().toString());
        assertEquals(R.drawable.ic_pause_white_48dp, shadowOf(((ImageView) page.findViewById(R.id.myImageButtonPlay)).getDrawable()).getCreatedFromResId());

        // Previous, play and next must reach the player as those three key codes, in that order.
        page.findViewById(R.id.myImageButtonPre).performClick();
        page.findViewById(R.id.myImageButtonPlay).performClick();
        page.findViewById(R.id.myImageButtonNext).performClick();
        idle();
        String pressed = KeyEvent.KEYCODE_MEDIA_PREVIOUS + " " + KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE + " " + KeyEvent.KEYCODE_MEDIA_NEXT + " ";
        assertEquals(pressed, keys.toString());

        // A pause switches the button to the play icon.
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 1000, 0).build());
        idle();
        assertEquals(R.drawable.ic_play_white_48dp, shadowOf(((ImageView) page.findViewById(R.id.myImageButtonPlay)).getDrawable()).getCreatedFromResId());
        // After relocking, the clock shows and the artwork is gone; playing then stopping keeps
        // the clock and leaves the music layout invisible.
        service.unlock();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.myLayoutHour).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.myImageViewAtwork).getVisibility());
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 1000, 1).build());
        shadowOf(player).executeOnPlaybackStateChanged(new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 1000, 0).build());
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.myLayoutHour).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.myLayoutMusic).getVisibility());

        // Once the listener setting is empty and MainActivity runs again, the next button no
        // longer reaches the player, so keys is unchanged.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        Robolectric.buildActivity(MainActivity.class).setup();
        page.findViewById(R.id.myImageButtonNext).performClick();
        idle();
        assertEquals(pressed, keys.toString());
    }
}
