/*
 * Maps the ringer control's value to the system ringer mode: 0 sets normal, 1 silent and 2
 * vibrate, and any other value changes nothing.
 */
package com.belsavo.lockscreen.service;

import android.content.Context;
import android.media.AudioManager;

import com.belsavo.lockscreen.listener.ValueListener;

class RingerModeChangeListener implements ValueListener {
    final LockscreenService.MainPagerAdapter controls;

    RingerModeChangeListener(LockscreenService.MainPagerAdapter controls)
    {
        super();
        this.controls = controls;
    }
    @Override
    public void onValueChanged(int val) {
        // The AudioManager is fetched again on every change and stored back on LockscreenService,
        // replacing its previous reference.
        controls.lockscreenService.audioManager = (AudioManager) controls.lockscreenService.getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        switch (val){
            case 0:
                controls.lockscreenService.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;

            case 1:
                controls.lockscreenService.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;

            case 2:
                controls.lockscreenService.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;

            default: break;
        }
    }
}
