/*
 * Notification listener that turns each posted or removed status bar notification into a
 * NotificationModel and broadcasts it with the ACTION_NOTIFICATION action to this app's own
 * package only. Posts carry title, text, large icon, post time, id, clearable flag and content
 * intent. Removals carry the package and content intent with removed set to 1 and placeholder
 * values elsewhere. A receiver registered in onCreate and unregistered in onDestroy listens for
 * the cancel action, and cancelNotification dismisses active notifications matching a package and
 * id. isListenerEnabled reports whether the system lists this listener as enabled.
 */
package com.belsavo.lockscreen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.belsavo.lockscreen.model.NotificationModel;

import java.io.ByteArrayOutputStream;

public class NotificationService extends NotificationListenerService
{
    NotificationManager notificationManager;

    private BroadcastReceiver cancelReceiver = new CancelNotificationReceiver(this);

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belsavo.lockscreen.service.ACTION_CANCEL_NOTIFICATION");
        registerReceiver(this.cancelReceiver, filter);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Notification.extras exists only from API 19, so both callbacks do nothing on older
        // systems.
        if (android.os.Build.VERSION.SDK_INT < 19) return;

        if (sbn == null) return;
        Notification noti = sbn.getNotification();
        if (noti == null) return;
        int id = sbn.getId();
        boolean clearable = sbn.isClearable();
        String packageName = sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;
        String title = extras.getString(Notification.EXTRA_TITLE);
        String text = "";
        try {
            // A missing EXTRA_TEXT gives null, so toString throws and text stays the empty string.
            text = extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        } catch (Exception e) {
            // notification has no text
        }

        long time = sbn.getPostTime();
        Bitmap icon = noti.largeIcon;

        Intent noti_intent = new Intent("com.belsavo.lockscreen.service.ACTION_NOTIFICATION");
        Bundle noti_bundle = new Bundle();
        NotificationModel noti_model = new NotificationModel();
        noti_model.appName = "";
        if (icon != null) {
            // the icon is passed on as PNG bytes
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The quality argument of 100 has no effect for lossless PNG.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            noti_model.icon = stream.toByteArray();
        }
        noti_model.packageName = packageName;
        noti_model.title = title;
        noti_model.text = text;
        noti_model.postTime = time;
        noti_model.id = id;
        // NotificationReceiver keeps only posts whose clearable value is 1.
        noti_model.clearable = clearable ? 1 : 0;
        noti_model.contentIntent = noti.contentIntent;
        // 0 marks a post; NotificationReceiver treats any non-zero value as a removal.
        noti_model.removed = 0;
        noti_bundle.putParcelable("NOTI", noti_model);
        noti_intent.putExtras(noti_bundle);
        // setPackage limits delivery to receivers in this app's own package.
        noti_intent.setPackage(this.getPackageName());

        this.sendBroadcast(noti_intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (android.os.Build.VERSION.SDK_INT < 19) return;

        if (sbn == null) return;
        Notification noti = sbn.getNotification();
        if (noti == null) return;

        String packageName = sbn.getPackageName();

        Intent noti_intent = new Intent("com.belsavo.lockscreen.service.ACTION_NOTIFICATION");
        Bundle noti_bundle = new Bundle();
        NotificationModel noti_model = new NotificationModel();
        noti_model.appName = "";
        noti_model.icon = null;
        noti_model.packageName = packageName;
        noti_model.title = "";
        noti_model.text = "";
        // The -1 time and id and the empty texts are placeholders; for removals the receiver reads
        // only removed and the package name.
        noti_model.postTime = -1L;
        noti_model.id = -1;
        noti_model.clearable = 1;
        noti_model.contentIntent = noti.contentIntent;
        noti_model.removed = 1;
        noti_bundle.putParcelable("NOTI", noti_model);
        noti_intent.putExtras(noti_bundle);
        noti_intent.setPackage(this.getPackageName());

        this.sendBroadcast(noti_intent);
    }

    /**
     * Scans every active notification and cancels each one whose package and id both match, using
     * its key; with no match nothing happens.
     */
    void cancelNotification(String packageName, int id) {
        for (StatusBarNotification sbn : this.getActiveNotifications()) {
            if (sbn.getPackageName().equals(packageName) && sbn.getId() == id) this.cancelNotification(sbn.getKey());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.cancelReceiver);
    }
    public static boolean isListenerEnabled(Context context){
        ComponentName cn = new ComponentName(context, NotificationService.class);
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        // The secure setting holds the flattened component names of enabled listeners; a null
        // setting gives false, and otherwise contains() looks for this service's flattened name.
        return flat != null && flat.contains(cn.flattenToString());
    }
}
