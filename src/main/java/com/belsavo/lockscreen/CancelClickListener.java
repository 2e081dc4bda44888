/*
 * Closes the PIN screen when Cancel is tapped, without touching any stored lock setting.
 */
package com.belsavo.lockscreen;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final SetPinActivity activity;
	
	CancelClickListener(SetPinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
