/*
 * Flips the rotation button's locked flag on each click, redraws the button, and passes the new
 * flag to its rotation listener when one is set.
 */
package com.belsavo.lockscreen.component;

import android.view.View;

class RotationClickListener implements View.OnClickListener {
    final ScreenRotationButton button;

    RotationClickListener(ScreenRotationButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        button.locked = !button.locked;
        button.updateAppearance();
        if (button.rotationListener != null)
            button.rotationListener.onToggle(button.locked);
    }
}
