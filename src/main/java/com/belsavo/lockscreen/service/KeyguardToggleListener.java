package com.belsavo.lockscreen.service;

import android.widget.CompoundButton;

class KeyguardToggleListener implements CompoundButton.OnCheckedChangeListener {
    final LockscreenService.MainPagerAdapter controls;

    KeyguardToggleListener(LockscreenService.MainPagerAdapter controls)
    {
        super();
        this.controls = controls;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            this.controls.lockscreenService.bluetoothAdapter.enable();
        } else
            this.controls.lockscreenService.bluetoothAdapter.disable();
    }
}
