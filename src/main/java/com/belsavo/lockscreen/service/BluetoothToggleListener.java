/*
 * Turns the Bluetooth adapter on or off when the lock screen's Bluetooth switch changes, reaching
 * the adapter through the pager adapter's owning LockscreenService.
 */
package com.belsavo.lockscreen.service;

import android.widget.CompoundButton;

class BluetoothToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LockscreenService.MainPagerAdapter controls;

    BluetoothToggleListener(LockscreenService.MainPagerAdapter controls)
    {
        super();
        this.controls = controls;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.controls.lockscreenService.bluetoothAdapter.enable();
        } else
            this.controls.lockscreenService.bluetoothAdapter.disable();
    }
}
