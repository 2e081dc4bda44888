/*
 * Takes the first entry of a new PIN: at step 1 it stores the digits, makes them the PIN to match,
 * switches the layout to mode 0 and asks for confirmation at step 2.
 */
package com.belsavo.lockscreen;

import com.belsavo.lockscreen.listener.PinEnteredListener;

class NewPinListener implements PinEnteredListener {

	final SetPinActivity activity;
	
	NewPinListener(SetPinActivity activity) {
		this.activity = activity;
	}
    
    @Override
    public void onPinEntered(String pin) {
        if (activity.pinStep == 1) {
    		activity.pinStep = 2;
            activity.newPin = pin;
            activity.passCodeLayout.setRightPin(activity.newPin);
            activity.passCodeLayout.setMode(0);
            activity.passCodeLayout.setTitle(activity.getString(R.string.confirm_new_pin));
            activity.passCodeLayout.clearInput();

        }
    }

}
