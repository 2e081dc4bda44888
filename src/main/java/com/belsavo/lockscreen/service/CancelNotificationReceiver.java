/*
 * Turns a cancel broadcast into NotificationService.cancelNotification, taking the package from
 * the PACKAGE extra and the id from ID, which becomes -1 when absent.
 */
package com.belsavo.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelNotificationReceiver extends BroadcastReceiver {
    final NotificationService notificationService;

    CancelNotificationReceiver(NotificationService notificationservice)
    {
        super();
        notificationService = notificationservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationService.cancelNotification(intent.getStringExtra("PACKAGE"), intent.getIntExtra("ID", -1));
    }
}
