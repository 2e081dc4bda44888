/*
 * Keeps the lock screen's Wi-Fi toggle in step with the radio: on any broadcast it receives, it
 * sets the toggle's checked state from wifiManager.isWifiEnabled(), doing nothing while the toggle
 * does not exist.
 */
package com.belsavo.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {
    final LockscreenService lockscreenService;

    WifiStateReceiver(LockscreenService lockscreenservice)
    {
        super();
        lockscreenService = lockscreenservice;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // update wifi toggle
        if (lockscreenService.wifiToggle != null)
            lockscreenService.wifiToggle.setChecked(lockscreenService.wifiManager.isWifiEnabled());
    }

}
