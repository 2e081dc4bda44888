package com.belsavo.lockscreen;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final SetPinActivity activity;
	
	CancelClickListener(SetPinActivity an) {
		this.activity = an;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
