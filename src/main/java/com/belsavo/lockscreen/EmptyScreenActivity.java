/*
 * Keeps a blank screen open that owns a FlashController, so the flash can be switched on and off
 * by broadcasts. onCreate builds the controller and, on devices with a flash other than the three
 * excluded names, hooks a preview surface whose creation calls init on it. Two receivers
 * registered in onCreate act on this screen: one finishes it on the unlock action, the other
 * switches the flash on the flash action. onDestroy unregisters both and turns off and releases
 * the flash, swallowing any exception.
 */
package com.belsavo.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belsavo.lockscreen.util.camera.FlashController;

public class EmptyScreenActivity extends Activity implements SurfaceHolder.Callback {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        
        surfaceView = (SurfaceView) findViewById(R.id.mySurfaceView);
        surfaceHolder = surfaceView.getHolder();        
        
        flashController = new FlashController(this);
        if (hasFlash()) {
        	String deviceName = Build.DEVICE;
        	// These devices get no preview surface for the flash
        	if (!deviceName.equalsIgnoreCase("GT-I9100")
        			&& !deviceName.equalsIgnoreCase("GT-I9600")
        			&& !deviceName.equalsIgnoreCase("GT-I9500")) {
        		// surfaceCreated is the only place init is called, so on the excluded devices the
        		// controller is never initialised by this screen.
        		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        		surfaceHolder.addCallback(this);
            }
        }
        
        registerReceiver(unlockReceiver, new IntentFilter("com.belsavo.lockscreen.service.UNLOCK_ACTION"));
        registerReceiver(flashReceiver, new IntentFilter("com.belsavo.lockscreen.service.FLASH_ACTION"));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate and must be unregistered here, or the
		// destroyed activity leaks them.
		unregisterReceiver(unlockReceiver);
		unregisterReceiver(flashReceiver);
        if (flashController != null)
        	try {
        		flashController.turnOff();
        		flashController.release();
        	}
        	catch (Exception ae) {
        	}
	}	
	
	private boolean hasFlash() {
		return getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH); 
	}
	
	SurfaceHolder surfaceHolder;   
	FlashController flashController;
	BroadcastReceiver unlockReceiver = new FinishActivityReceiver(this);
	BroadcastReceiver flashReceiver = new FlashStatusReceiver(this); 
	
	private SurfaceView surfaceView;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			surfaceHolder = holder;
			flashController.init(surfaceHolder);
		}
		catch (Exception ae) {
 
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}    
}
