/*
 * Keeps the lock screen's Bluetooth toggle in step with the adapter: on any broadcast it receives,
 * it sets the toggle's checked state from bluetoothAdapter.isEnabled(), doing nothing while the
 * toggle does not exist.
 */
package com.belsavo.lockscreen.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BluetoothStateReceiver extends BroadcastReceiver {
    final LockscreenService lockscreenService;

    BluetoothStateReceiver(LockscreenService lockscreenservice)
    {
        super();
        lockscreenService = lockscreenservice;
    }

    @Override
    @SuppressLint({"InlinedApi", "NewApi"})
    public void onReceive(Context context, Intent intent) {
        // update bluetooth toggle
        if (lockscreenService.bluetoothToggle != null)
            lockscreenService.bluetoothToggle.setChecked(lockscreenService.bluetoothAdapter.isEnabled());
    }

}
