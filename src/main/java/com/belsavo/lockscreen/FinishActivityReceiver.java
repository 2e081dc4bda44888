/*
 * Finishes the blank flash screen when the unlock broadcast it is registered for arrives; the
 * intent's contents are ignored.
 */
package com.belsavo.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	final EmptyScreenActivity activity;
	
	FinishActivityReceiver(EmptyScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
