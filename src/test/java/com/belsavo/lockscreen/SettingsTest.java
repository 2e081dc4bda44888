/*
 * Robolectric tests of the settings screen in MainActivity and of the screens it opens:
 * SetPinActivity, the wallpaper grid, the camera and gallery crop flow, the screen timeout dialog
 * and the lock screen preview. Each test starts MainActivity through start(), clicks rows, and
 * checks both LockPrefs and the toggles on screen. Screens the activity opens are built from the
 * very intent it started, so their extras match what Android would deliver. Helpers type digits on
 * the PIN pad, pick an entry in the wallpaper source dialog and hand the cropper's result back.
 */
package com.belsavo.lockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belsavo.lockscreen.component.PassCodeLayout;
import com.belsavo.lockscreen.service.LockscreenService;
import com.belsavo.lockscreen.service.LockscreenServiceTest;
import com.belsavo.lockscreen.service.RunningTaskService;
import com.belsavo.lockscreen.util.LockPrefs;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Application app = RuntimeEnvironment.getApplication();

	static ActivityController<MainActivity> start() {
		// setup() runs the activity through create, start and resume, so its rows are laid out and
		// clickable when the controller is returned.
		return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
	}

	static void type(PassCodeLayout pad, String digits) {
		for (char c : digits.toCharArray()) {
			// Each digit is found by resource name, so "2580" clicks myButton2, myButton5,
			// myButton8 and myButton0 in turn. A pad that lacks one of these ids fails with a null
			// view.
			pad.findViewById(pad.getResources().getIdentifier("myButton" + c, "id", "com.belsavo.lockscreen")).performClick();
		}
		// The main looper clock is moved on by 150 ms, so any step the pad posts with a delay
		// after the last digit has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	static boolean checked(Activity activity, int id) {
		return ((ToggleButton) activity.findViewById(id)).isChecked();
	}

	SetPinActivity openedPin(Activity from) {
		// Takes the intent MainActivity just started and checks that it targets SetPinActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SetPinActivity.class.getName(), intent.getComponent().getClassName());
		// The PIN screen is built from that same intent, so the mode chosen by MainActivity
		// reaches it.
		return Robolectric.buildActivity(SetPinActivity.class, intent).setup().get();
	}

	@Test
	public void firstStartStoresTheDefaultsAndSecondKeepsChanges() {
		MainActivity activity = start().get();
		assertTrue(LockPrefs.isLockEnabled(app) && checked(activity, R.id.switch_enable));
		assertFalse(LockPrefs.isPinEnabled(app) || checked(activity, R.id.switch_setpin));
		assertEquals("", LockPrefs.getLockPin(app));
		assertTrue(LockPrefs.isVibrationEnabled(app) && checked(activity, R.id.switch_vibration));
		assertTrue(LockPrefs.isTime24Hour(app) && checked(activity, R.id.myToggle24hour));
		// Wallpaper resource 3 is the stored default, and wallpaperGridMarksAndStoresTheChoice
		// expects the check mark at grid position 3 for the same reason.
		assertEquals(3, LockPrefs.getWallpaperResource(app));
		assertFalse(LockPrefs.isMusicEnabled(app));
		assertEquals(View.GONE, activity.findViewById(R.id.myCardViewChangePin).getVisibility());
		// The first start also starts RunningTaskService.
		assertEquals(RunningTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Values changed after the first start must survive a second start rather than be reset to
		// the defaults, so vibration shows unchecked and the wallpaper stays at 7.
		LockPrefs.setVibrationEnabled(app, false);
		LockPrefs.setWallpaperResource(app, 7);
		MainActivity again = start().get();
		assertFalse(checked(again, R.id.switch_vibration));
		assertEquals(7, LockPrefs.getWallpaperResource(app));
	}

	@Test
	public void lockRowFlipsTheLockOrAsksForThePin() {
		MainActivity activity = start().get();
		// With no PIN set, the lock row flips the lock directly, in both directions.
		activity.findViewById(R.id.myLyoutEnable).performClick();
		assertFalse(LockPrefs.isLockEnabled(app) || checked(activity, R.id.switch_enable));
		activity.findViewById(R.id.myLyoutEnable).performClick();
		assertTrue(LockPrefs.isLockEnabled(app) && checked(activity, R.id.switch_enable));

		// Once a PIN is enabled, turning the lock off must go through SetPinActivity in
		// MODE_DISSOLUTION.
		LockPrefs.setLockPin(app, "2580");
		LockPrefs.setPinEnabled(app, true);
		activity.findViewById(R.id.myLyoutEnable).performClick();
		SetPinActivity pin = openedPin(activity);
		assertEquals(SetPinActivity.MODE_DISSOLUTION, pin.mode);
		// A wrong PIN leaves the lock on.
		type(pin.passCodeLayout, "1111");
		assertTrue(LockPrefs.isLockEnabled(app));
		// The right PIN turns off both the lock and the PIN, and closes the PIN screen.
		type(pin.passCodeLayout, "2580");
		assertFalse(LockPrefs.isLockEnabled(app) || LockPrefs.isPinEnabled(app));
		assertTrue(pin.isFinishing());
	}

	@Test
	public void pinIsSetConfirmedTurnedOffAndChanged() {
		MainActivity activity = start().get();
		activity.findViewById(R.id.myLyoutSetPin).performClick();
		SetPinActivity pin = openedPin(activity);
		assertEquals(SetPinActivity.MODE_NEW, pin.mode);
		// With no PIN, the set-PIN row opens MODE_NEW, and a first entry of 1234 moves the title
		// to the confirm prompt.
		type(pin.passCodeLayout, "1234");
		assertEquals(pin.getString(R.string.confirm_new_pin), title(pin));
		// A mismatched confirmation stores nothing, empties the first dot and vibrates for 500 ms.
		type(pin.passCodeLayout, "4321");
		assertEquals("", LockPrefs.getLockPin(app));
		assertEquals(R.drawable.bg_circle_empty, shadowOf(((android.widget.ImageView) pin.findViewById(R.id.myImageViewPin1)).getDrawable()).getCreatedFromResId());
		assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The pad is still waiting to confirm 1234, so entering 1234 now stores it and enables
		// both the PIN and the lock.
		type(pin.passCodeLayout, "1234");
		assertEquals("1234", LockPrefs.getLockPin(app));
		assertTrue(LockPrefs.isPinEnabled(app) && LockPrefs.isLockEnabled(app) && pin.isFinishing());

		// A fresh start with a PIN set shows the change-PIN card, and the set-PIN row now opens
		// MODE_SECURE, where the stored PIN turns the PIN off.
		activity = start().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.myCardViewChangePin).getVisibility());
		activity.findViewById(R.id.myLyoutSetPin).performClick();
		pin = openedPin(activity);
		assertEquals(SetPinActivity.MODE_SECURE, pin.mode);
		type(pin.passCodeLayout, "1234");
		assertFalse(LockPrefs.isPinEnabled(app));

		// A change first takes the old PIN 1234, then asks for a new one, and stores 9876 once it
		// has been entered twice.
		activity.findViewById(R.id.layoutChangePin).performClick();
		pin = openedPin(activity);
		type(pin.passCodeLayout, "1234");
		assertEquals(pin.getString(R.string.insert_new_pin), title(pin));
		type(pin.passCodeLayout, "9876");
		type(pin.passCodeLayout, "9876");
		assertEquals("9876", LockPrefs.getLockPin(app));

		activity.findViewById(R.id.layoutChangePin).performClick();
		pin = openedPin(activity);
		// Digit 5 followed by clear must leave the pad empty, so after 876 only three digits are
		// in and the title still asks for the PIN.
		pin.findViewById(R.id.myButton5).performClick();
		pin.findViewById(R.id.myTextViewClear).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		type(pin.passCodeLayout, "876");
		assertEquals(pin.getString(R.string.enter_your_pin), title(pin));
		// Cancel closes the PIN screen without a full entry.
		pin.findViewById(R.id.myTextViewCancel).performClick();
		assertTrue(pin.isFinishing());
	}

	static String title(SetPinActivity pin) {
		return ((TextView) pin.findViewById(R.id.myTextViewTitle)).getText().toString();
	}

	@Test
	public void vibrationAndClockRowsFlip() {
		MainActivity activity = start().get();
		activity.findViewById(R.id.myLyoutVibration).performClick();
		assertFalse(LockPrefs.isVibrationEnabled(app) || checked(activity, R.id.switch_vibration));
		activity.findViewById(R.id.cardViewTimeFormat).performClick();
		assertFalse(LockPrefs.isTime24Hour(app) || checked(activity, R.id.myToggle24hour));
		activity.findViewById(R.id.cardViewTimeFormat).performClick();
		assertTrue(LockPrefs.isTime24Hour(app));
	}

	@Test
	public void listenerRowsOpenTheSettingsAndTogglesFollowThem() {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		// The music row and the notification row both open the system notification listener
		// settings.
		activity.findViewById(R.id.myLyoutEnableMusic).performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.myLyoutEnableNotification).performClick();
		assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

		// Both listener services are written into the secure setting as colon-joined flattened
		// names, in the form isEnabled searches.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				"com.belsavo.lockscreen/com.belsavo.lockscreen.service.NotificationService:com.belsavo.lockscreen/com.belsavo.lockscreen.service.RemoteControllerService");
		// Pausing and resuming makes the activity read the setting again, as it would on return
		// from the system settings.
		controller.pause().resume();
		assertTrue(checked(activity, R.id.switch_notification) && checked(activity, R.id.switch_music));
		assertTrue(LockPrefs.isMusicEnabled(app));
		boolean sent = false;
		// Any one ENABLE_MUSIC_ACTION broadcast with MUSIC_ON true, among everything the app sent,
		// is enough.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			sent |= "com.belsavo.lockscreen.service.ENABLE_MUSIC_ACTION".equals(intent.getAction()) && intent.getBooleanExtra("MUSIC_ON", false);
		}
		assertTrue(sent);
	}

	static void choose(int item) {
		// The dialog is read as the support AlertDialog, and it must offer three wallpaper
		// sources. The tests use 0 for the built-in grid, 1 for the camera and 2 for the gallery.
		ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(item);
	}

	@Test
	public void wallpaperGridMarksAndStoresTheChoice() {
		MainActivity activity = start().get();
		activity.findViewById(R.id.cardViewChangeWallpaper).performClick();
		choose(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WallPaperActivity picker = Robolectric.buildActivity(WallPaperActivity.class, intent).setup().get();
		RecyclerView grid = picker.findViewById(R.id.myRecycleView);
		// The grid holds 26 built-in wallpapers, and only the stored position 3 shows the check
		// mark at first.
		assertEquals(26, grid.getAdapter().getItemCount());
		assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.myImageViewCheck).getVisibility());
		assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.myImageViewCheck).getVisibility());
		// The media-store flag is set first, so that the test can see picking a built-in wallpaper
		// clear it.
		LockPrefs.setWallpaperFromMediaStore(app, true);
		// A click on thumbnail 5 stores 5 and moves the check mark from 3 to 5.
		grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.myImageViewThumb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, LockPrefs.getWallpaperResource(app));
		assertFalse(LockPrefs.isWallpaperFromMediaStore(app));
		assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.myImageViewCheck).getVisibility());
		assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.myImageViewCheck).getVisibility());
		picker.findViewById(R.id.myTextViewDone).performClick();
		assertTrue(picker.isFinishing());
	}

	/** Plays the cropper's part as Android would: starts the activity it asked for, hands back its result. */
	static void crop(MainActivity activity) {
		// The cropper was started for a result by MainActivity, and its request code is checked
		// before it is built.
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(203, request.requestCode);
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
		// The cropper's own result code and data are handed back to MainActivity, just as Android
		// would return them.
		shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	/** The system's media store, which Android asks to scan a file Uri handed to the camera. */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraAndGalleryPicturesAreCropped() throws Exception {
		// The provider must be registered under the MediaStore authority before MainActivity
		// starts the camera flow.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		MainActivity activity = start().get();
		activity.findViewById(R.id.cardViewChangeWallpaper).performClick();
		choose(1);
		// The camera source starts ACTION_IMAGE_CAPTURE for a result.
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The test writes a 600 by 400 JPEG at the activity's imageUri, which is where the camera
		// is expected to put the photo.
		File photo = new File(activity.imageUri.getPath());
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		crop(activity);
		assertEquals("Successful", ShadowToast.getTextOfLatestToast());
		assertTrue(LockPrefs.isWallpaperFromMediaStore(app));
		Bitmap cropped = android.graphics.BitmapFactory.decodeFile(LockPrefs.getWallPath(app));
		// The crop keeps the screen's aspect ratio within 0.01, and the camera's temporary photo
		// is deleted afterwards.
		assertEquals((double) activity.screenWidth / activity.screenHeight, (double) cropped.getWidth() / cropped.getHeight(), 0.01);
		assertFalse(photo.exists());

		// The wall path stored by the camera crop is kept, to prove that a failed gallery crop
		// leaves it unchanged.
		String stored = LockPrefs.getWallPath(app);
		activity.findViewById(R.id.cardViewChangeWallpaper).performClick();
		choose(2);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked Uri yields three bytes that are no image, so the crop reports "Unsuccessful".
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop(activity);
		assertEquals("Unsuccessful", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, LockPrefs.getWallPath(app));

		// A real picture picked from the gallery crops successfully, and unlike the camera photo
		// the user's own file stays in place.
		File own = new File(photo.getParentFile(), "beach.jpg");
		try (FileOutputStream out = new FileOutputStream(own)) {
			Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		activity.findViewById(R.id.cardViewChangeWallpaper).performClick();
		choose(2);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
		crop(activity);
		assertEquals("Successful", ShadowToast.getTextOfLatestToast());
		assertTrue(own.exists());
	}

	@Test
	public void timeoutDialogShowsAndWritesTheSystemValue() {
		// radios and values are parallel arrays, so radios[i] stands for values[i] milliseconds.
		int[] radios = {R.id.myRadio15Secs, R.id.myRadio30Secs, R.id.myRadio1Mins, R.id.myRadio2Mins, R.id.myRadio5Mins, R.id.myRadio10Mins, R.id.myRadio30Mins};
		int[] values = {15000, 30000, 60000, 120000, 300000, 600000, 1800000};
		// 45000 is not among the listed values, and starting the activity must leave the system
		// setting as it is.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		MainActivity activity = start().get();
		assertEquals(45000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
		// For each stored value the dialog checks the matching radio. A click on the next radio
		// writes the next value, and the modulo wraps the last one, 30 minutes, back to 15
		// seconds.
		for (int i = 0; i < radios.length; i++) {
			Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, values[i]);
			activity.findViewById(R.id.cardViewTimeLock).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(radios[i], ((RadioGroup) dialog.findViewById(R.id.myRadioGroup)).getCheckedRadioButtonId());
			dialog.findViewById(radios[(i + 1) % radios.length]).performClick();
			assertEquals(values[(i + 1) % radios.length], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
			// Cancel only dismisses the dialog, because the value was already written when the
			// radio was clicked.
			dialog.findViewById(R.id.myTextViewCancel).performClick();
			assertFalse(dialog.isShowing());
		}
		// A value matching no radio makes the dialog check the 15-second radio.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
		activity.findViewById(R.id.cardViewTimeLock).performClick();
		assertEquals(R.id.myRadio15Secs, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.myRadioGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void previewStartsTheLockScreenAndTheBannerShows() {
		// The banner view must be visible and show the text Ad.
		MainActivity activity = start().get();
		TextView banner = activity.findViewById(R.id.myFbAdsview);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Ad", banner.getText().toString());
		// Preview starts LockscreenService, found among every service the app started.
		activity.findViewById(R.id.cardViewPreiew).performClick();
		boolean started = false;
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			started |= LockscreenService.class.getName().equals(intent.getComponent().getClassName());
		}
		assertTrue(started);

		LockscreenServiceTest.bindRemoteControllerAsAndroidWould();
		// The service is created directly, and the lock view is taken as the last view added to
		// the window manager.
		Robolectric.buildService(LockscreenService.class).create();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
		View lockScreen = windows.get(windows.size() - 1);
		// Cancel on the lock view must detach it from its window.
		lockScreen.findViewById(R.id.myTextViewCancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lockScreen.isAttachedToWindow());
		LockscreenServiceTest.running(LockscreenService.class);
		// With the service marked as running, a second preview must attach the same lock view
		// again.
		activity.findViewById(R.id.cardViewPreiew).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lockScreen.isAttachedToWindow());
	}
}
