/*
 * Switches the blank screen's flash on or off from the boolean STATUS extra of the flash
 * broadcast, swallowing any exception.
 */
package com.belsavo.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belsavo.lockscreen.util.camera.FlashController;

class FlashStatusReceiver extends BroadcastReceiver {
	
	final EmptyScreenActivity activity;
	
	FlashStatusReceiver(EmptyScreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		FlashController flashController = activity.flashController;
		try {
			if (flashController != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// A missing STATUS key reads as false, so the flash is turned off; an intent
					// with no extras changes nothing.
					if (extras.getBoolean("STATUS"))
						activity.flashController.turnOn();
					else
						activity.flashController.turnOff();
				}
			}
		}
		catch (Exception ae) {
			
		}
	}
}
