/*
 * Switches Wi-Fi on or off to match the lock screen's Wi-Fi switch, passing the checked state
 * straight to the WifiManager held by the pager adapter's LockscreenService.
 */
package com.belsavo.lockscreen.service;

import android.widget.CompoundButton;

class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LockscreenService.MainPagerAdapter controls;

    WifiToggleListener(LockscreenService.MainPagerAdapter controls)
    {
        super();
        this.controls = controls;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.controls.lockscreenService.wifiManager.setWifiEnabled(isChecked);
    }
}
