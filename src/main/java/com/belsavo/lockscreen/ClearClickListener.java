package com.belsavo.lockscreen;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	
	final SetPinActivity activity;
	
	
	ClearClickListener(SetPinActivity an) {
		this.activity = an;
	}

	@Override
	public void onClick(View v) {
		activity.passCodeLayout.clearInput();
	}
}
