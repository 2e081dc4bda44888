/*
 * Acts on a correct PIN according to SetPinActivity's mode and pinStep. At step 0 the stored PIN
 * was matched: MODE_SECURE flips the PIN setting, MODE_DISSOLUTION flips the lock, and MODE_NEW
 * moves to step 1 to collect a new PIN. At step 2 the confirmed PIN is saved and both PIN and lock
 * are switched on.
 */
package com.belsavo.lockscreen;

import com.belsavo.lockscreen.listener.PinVerifyListener;
import com.belsavo.lockscreen.util.LockPrefs;

class PinResultListener implements PinVerifyListener {

	final SetPinActivity activity;
	
	PinResultListener(SetPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		if (activity.pinStep == 0) {
			if (activity.mode == SetPinActivity.MODE_SECURE) {
				boolean oldSettings = LockPrefs.isPinEnabled(activity);
				LockPrefs.setPinEnabled(activity, !oldSettings);
				// Enabling the PIN also enables the lock.
				if (LockPrefs.isPinEnabled(activity))
					LockPrefs.setLockEnabled(activity, true);
				activity.finish();				              				
			} else if (activity.mode == SetPinActivity.MODE_DISSOLUTION) {
				boolean oldSettings = LockPrefs.isLockEnabled(activity);
				LockPrefs.setLockEnabled(activity, !oldSettings);
				// Disabling the lock also disables the PIN.
				if (!LockPrefs.isLockEnabled(activity))
					LockPrefs.setPinEnabled(activity, false);
				activity.finish();				              				
			} else if (activity.mode == SetPinActivity.MODE_NEW) {
				activity.pinStep++;
				activity.passCodeLayout.setMode(1);
				activity.passCodeLayout.setTitle(activity.getString(R.string.insert_new_pin));
				activity.passCodeLayout.clearInput();
			}
            			
		} else if (activity.pinStep == 2){
			LockPrefs.setPinEnabled(activity, true);
			LockPrefs.setLockPin(activity, activity.newPin);
			LockPrefs.setLockEnabled(activity, true);
			activity.finish();
		}
	}

	@Override
	public void onFailure() {
	}

}
