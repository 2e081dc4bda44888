/*
 * Wipes the digits typed so far on the PIN screen; the activity's mode and pinStep stay unchanged.
 */
package com.belsavo.lockscreen;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	
	final SetPinActivity activity;
	
	
	ClearClickListener(SetPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passCodeLayout.clearInput();
	}
}
