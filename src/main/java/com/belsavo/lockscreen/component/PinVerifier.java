/*
 * Runs on the passcode layout's handler to act on the typed input once it holds four characters,
 * then redraws the four PIN dots from the input's length. In mode 0 it compares the input with the
 * stored PIN and reports success or failure to the verify listener. In any other mode it passes
 * the input to the new-PIN listener. It reads and writes the layout's fields directly.
 */
package com.belsavo.lockscreen.component;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belsavo.lockscreen.R;
import com.belsavo.lockscreen.util.LockPrefs;

class PinVerifier implements Runnable {
    final PassCodeLayout layout;

    PinVerifier(PassCodeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.input.length() == 4) {
            // Mode 0 checks the input against the stored PIN, any other mode hands it on as a new PIN
            if (layout.mode == 0) {

                // A stored PIN that is null or not exactly four characters never matches.
                if (layout.rightPin != null && layout.rightPin.equals(layout.input) && layout.rightPin.length() == 4) {
                    if (layout.inputPinListener != null) {
                        layout.inputPinListener.onSuccess();
                        try {
                            // Stops any vibration left over from an earlier wrong entry and drops
                            // the reference.
                            if (layout.vibrator != null) {
                                layout.vibrator.cancel();
                                layout.vibrator = null;
                            }
                        }catch (Exception e){}
                    }
                } else {
                    if (layout.inputPinListener != null) {
                        layout.inputPinListener.onFailure();
                        Animation shake = AnimationUtils.loadAnimation(layout.context, R.anim.shake);
                        layout.inputLayout.startAnimation(shake);
                        if(LockPrefs.isVibrationEnabled(layout.context)) {
                            try {
                                layout.vibrator =
                                        (Vibrator) layout.context.getApplicationContext()
                                                .getSystemService(Context.VIBRATOR_SERVICE);
                                if (layout.vibrator != null && layout.vibrator.hasVibrator())
                                    layout.vibrator.vibrate(500);
                            }catch (Exception e){}
                        }
                    }
                    // Cleared even when no verify listener is set, so the dots empty after any
                    // wrong entry. On success the input is left as it is.
                    layout.input = "";
                }
            } else {
                if (layout.newPinListener != null) {
                    layout.newPinListener.onPinEntered(layout.input);
                    // Cleared only when a new-PIN listener took the input; without one, the four
                    // digits stay shown.
                    layout.input = "";
                }
            }
        }
        // Filled dots match the input length up to four. For example, a two-digit input shows two
        // filled dots and two empty ones.
        for (int i = 0; i < 4; ++i)
            if (i < layout.input.length()) {
                layout.pinViews[i].setImageResource(R.drawable.bg_circle_dot);
            } else {
                layout.pinViews[i].setImageResource(R.drawable.bg_circle_empty);
            }

        // Removes any still-queued posts of this same runnable from the layout's handler.
        layout.handler.removeCallbacks(this);
    }
}
