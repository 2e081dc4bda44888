/*
 * Receives a NotificationModel through the NotificationListener callback and stores it on
 * LockscreenService. Without a PIN it unlocks right away; with a PIN it only moves the pager to
 * page 0.
 */
package com.belsavo.lockscreen.service;

import com.belsavo.lockscreen.listener.NotificationListener;
import com.belsavo.lockscreen.model.NotificationModel;
import com.belsavo.lockscreen.util.LockPrefs;

class LockscreenModelListener implements NotificationListener {
    final LockscreenService lockscreenService;

    LockscreenModelListener(LockscreenService lockscreenservice)
    {
        super();
        lockscreenService = lockscreenservice;
    }
    @Override
    public void onNotification(NotificationModel notimodel) {
        if (!LockPrefs.isPinEnabled(lockscreenService)) {
            lockscreenService.notificationModel = notimodel;
            this.lockscreenService.unlock();

        } else {
            lockscreenService.viewPager.setCurrentItem(0);
            lockscreenService.notificationModel = notimodel;
        }
    }
}
