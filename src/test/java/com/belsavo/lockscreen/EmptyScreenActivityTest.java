/*
 * Robolectric test that drives EmptyScreenActivity purely through broadcasts. A FLASH_ACTION with
 * STATUS true must put the activity's camera in torch mode and start its preview, and STATUS false
 * must turn the torch off and stop the preview. An UNLOCK_ACTION must finish the activity. Each
 * broadcast is followed by idling the main looper, so the activity's receivers have run before
 * anything is asserted.
 */
package com.belsavo.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EmptyScreenActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idling the main looper delivers the broadcast to the activity's receiver before the caller
	 * asserts.
	 */
	void flash(boolean on) {
		app.sendBroadcast(new Intent("com.belsavo.lockscreen.service.FLASH_ACTION").putExtra("STATUS", on));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void flashFollowsTheBroadcastAndUnlockFinishes() {
		// The device is made to report a camera flash before the activity is built.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		EmptyScreenActivity activity = Robolectric.buildActivity(EmptyScreenActivity.class).setup().get();
		// surfaceCreated is called by hand with the layout's own holder before the first flash
		// request.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.mySurfaceView)).getHolder());
		flash(true);
		// Reaches the Camera through the private chain flashController.cameraTorch.camera, so
		// renaming either field breaks this test.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.flashController, "cameraTorch"), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		flash(false);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());

		// Unlocking is a bare broadcast with no extras, and after idling the activity must be
		// finishing.
		app.sendBroadcast(new Intent("com.belsavo.lockscreen.service.UNLOCK_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
