/*
 * Advances a DeviceModeButton's mode through 0, 1, 2 and back to 0 on each click, redraws the
 * button, then reports the new mode to its sound-mode listener if one is set.
 */
package com.belsavo.lockscreen.component;

import android.view.View;

class DeviceModeButtonListener implements View.OnClickListener {
    final DeviceModeButton button;

    DeviceModeButtonListener(DeviceModeButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // Cycle through the modes 0 -> 1 -> 2 -> 0 ...

        if (button.mode < 2)
            ++button.mode;
        else
            button.mode = 0;

        // The button is redrawn before the listener fires, so it already shows the new mode when
        // the callback runs.
        button.updateAppearance();

        if (button.soundModeListener != null)
            button.soundModeListener.onValueChanged(button.mode);
    }

}
