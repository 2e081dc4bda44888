/*
 * Content observer that, on each change it is registered for, sets the rotation button's state
 * from LockscreenService.isAutoRotateEnabled, doing nothing while the button does not exist.
 */
package com.belsavo.lockscreen.service;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final LockscreenService lockscreenService;

    SettingsObserver(LockscreenService lockscreenservice, Handler handler)
    {
        super(handler);
        lockscreenService = lockscreenservice;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (lockscreenService.screenRotationButton != null) {
            lockscreenService.screenRotationButton.setRotationLocked(LockscreenService.isAutoRotateEnabled(lockscreenService));
        }
    }
}
