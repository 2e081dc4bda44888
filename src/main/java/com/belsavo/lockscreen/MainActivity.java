/*
 * Runs the lock app's settings screen: it stores choices through LockPrefs, mirrors them in toggle
 * buttons and starts the background services. onCreate applies first-run defaults, builds the
 * wallpaper and time-lock dialogs, then fetches remote ad config, whose callback loads an
 * interstitial whose every outcome leads to showBannerAd. PIN-guarded changes open SetPinActivity
 * with a MODE extra. Custom wallpapers flow from the dialog through camera or gallery results into
 * onActivityResult, which crops to the screen's aspect ratio and stores the cropped path.
 */
package com.belsavo.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ToggleButton;

import com.facebook.ads.NativeBannerAdView;
import com.belsavo.lockscreen.dialog.SleepTimeDialog;
import com.belsavo.lockscreen.storage.FileConfig;
import com.belsavo.lockscreen.util.LockPrefs;
import com.belsavo.lockscreen.util.LockUtils;
import com.belsavo.lockscreen.util.ToastHelper;
import com.belsavo.lockscreen.service.LockscreenService;
import com.belsavo.lockscreen.service.NotificationService;
import com.belsavo.lockscreen.service.RemoteControllerService;
import com.belsavo.lockscreen.service.RunningTaskService;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import ringandmusic.ads.ad.InterstitialLoader;
import ringandmusic.ads.network.ConfigLoader;
import ringandmusic.ads.util.AdSettings;
import ringandmusic.ads.view.FbAdsView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        runningTaskIntent = new Intent(this, RunningTaskService.class);
        lockscreenIntent = new Intent(this, LockscreenService.class);
        
        // Pixel size is kept so cropImage can fix the crop box to the display's ratio, e.g.
        // 1080x1920 gives a 9:16 crop.
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm. widthPixels;
		screenHeight = dm.heightPixels;
        
        // Creates the wallpaper folder on external storage when absent, then points wallpaperFile
        // at the temp file inside it.
        File sd = new File(Environment.getExternalStorageDirectory() + FileConfig.wallpaperDir);  
        if (!sd.exists())  
            sd.mkdirs();  
        wallpaperFile = new File(sd.getAbsolutePath() + File.separator + FileConfig.tempFileName);
        setupViews();
        LockPrefs.setCalling(this, false);
        
        timeLockDialog = new SleepTimeDialog(this);
        
        createWallpaperDialog();
        
    	// Ads start only after the remote config call returns, through AdLoadListener.
    	fetchRemoteConfig();
        
	}
	
	/**
	 * The banner starts hidden; showBannerAd decides later whether it appears.
	 */
	private void setupViews() {
		bannerAdView = (FbAdsView) findViewById(R.id.myFbAdsview);
		bannerAdView.setVisibility(View.GONE);
		
		// First run only: defaults set lock on, PIN off with an empty PIN, vibration on, 24-hour
		// time, bundled wallpaper and music off; setting the first-used flag stops this from
		// running again.
		if (!LockPrefs.isPinFirstUsed(this)) {
			LockPrefs.setLockEnabled(this, true);
			LockPrefs.setPinEnabled(this, false);
			LockPrefs.setLockPin(this, "");
			LockPrefs.setVibrationEnabled(this, true);
			LockPrefs.setPinFirstUsed(this, true);
			LockPrefs.setTime24Hour(this, true);
			LockPrefs.setWallpaperFromMediaStore(this, false);
			// A stored -1 is replaced by index 3, which SetPinActivity turns into wallpaper_04;
			// any other value is kept.
			int wall = LockPrefs.getWallpaperResource(this);
			if (wall == -1) {
				LockPrefs.setWallpaperResource(this, 3);
			}
			LockPrefs.setMusicEnabled(this, false);
		}
		startRunningTaskService(this);
        // Clearing the locking-screen flag when the lock service is down keeps a stale flag from
        // blocking the preview button in onClick.
        if (!LockUtils.isServiceRunning(this, LockscreenService.class.getName())) {
        	LockPrefs.setLockingScreen(this, false);
        }
        findViewById(R.id.cardViewPreiew).setOnClickListener(this);
        findViewById(R.id.layoutChangePin).setOnClickListener(this);
		findViewById(R.id.cardViewChangeWallpaper).setOnClickListener(this);
		findViewById(R.id.cardViewTimeLock).setOnClickListener(this);
        findViewById(R.id.myLyoutSetPin).setOnClickListener(this);
        findViewById(R.id.myLyoutEnable).setOnClickListener(this);
        findViewById(R.id.myLyoutVibration).setOnClickListener(this);
        findViewById(R.id.myLyoutEnableNotification).setOnClickListener(this);
        findViewById(R.id.myLyoutEnableMusic).setOnClickListener(this);
        findViewById(R.id.cardViewTimeFormat).setOnClickListener(this);
        
        changePinCard = (CardView) findViewById(R.id.myCardViewChangePin);
        
        enableToggle = (ToggleButton) findViewById(R.id.switch_enable);
        setPinToggle = (ToggleButton) findViewById(R.id.switch_setpin);
        vibrationToggle = (ToggleButton) findViewById(R.id.switch_vibration);
        notificationToggle = (ToggleButton) findViewById(R.id.switch_notification);
        musicToggle = (ToggleButton) findViewById(R.id.switch_music);
        hour24Toggle = (ToggleButton) findViewById(R.id.myToggle24hour);
        hour24Toggle.setChecked(LockPrefs.isTime24Hour(this));
	}
	
	/**
	 * Runs on every resume, so changes made in SetPinActivity or system settings appear; the
	 * change-PIN card is hidden while the stored PIN is empty.
	 */
	private void refreshToggles() {
		enableToggle.setChecked(LockPrefs.isLockEnabled(this));
        setPinToggle.setChecked(LockPrefs.isPinEnabled(this));
        vibrationToggle.setChecked(LockPrefs.isVibrationEnabled(this));
        if (LockPrefs.getLockPin(this).equals("")) changePinCard.setVisibility(View.GONE); else changePinCard.setVisibility(View.VISIBLE);
        updateNotificationToggle();
        updateMusicToggle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshToggles();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Code 1 is the camera shot already written to imageUri, code 2 a gallery pick whose Uri
	 * replaces imageUri, and the crop code returns the result; non-OK results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 1: {
					cropImage();
					break;
				}
				case 2: {
					imageUri = data.getData();
			        cropImage();
			        break;
				}
				case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
					Uri croppedUri = CropImage.getActivityResult(data).getUri();
					File f = new File(imageUri.getPath());
					// Only camera temp files, named with the tmp_avatar_ prefix, are deleted after
					// cropping, so a gallery source is left alone.
					if (f.exists() && f.getName().startsWith("tmp_avatar_")) f.delete();
					// On success the cropped path becomes the wallpaper and the custom-wallpaper
					// flag is set.
					if (croppedUri != null) {
			        	ToastHelper.getInstance(this).show("Successful");
			        	LockPrefs.setWallpaperFromMediaStore(this, true);
			        	LockPrefs.setWallPath(this, croppedUri.getPath());
			        }
			        else
			        	ToastHelper.getInstance(this).show("Unsuccessful");
					break;
				}
				default: break;
			}
    }
	
	private void startRunningTaskService(Context context) {
    	if (!LockUtils.isServiceRunning(context, RunningTaskService.class.getName()))
    		context.startService(runningTaskIntent);	        	
    }
	
	/**
	 * Starts the lock service if it is not running; otherwise sends it LOCK_ACTION with REFRESH
	 * false instead of starting it again.
	 */
	private void toggleLockscreen(){
        if (!LockUtils.isServiceRunning(this, LockscreenService.class.getName()))
        	startService(lockscreenIntent);
        else
        	sendBroadcast( new Intent("com.belsavo.lockscreen.service.LOCK_ACTION").putExtra("REFRESH", false));
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardViewPreiew: {
			if (!LockPrefs.isLockingScreen(this)) {
				toggleLockscreen();
			}	
			break;
		}
		// With the PIN on, switching the lock needs the PIN, so MODE_DISSOLUTION flips it after
		// verification; otherwise the toggle flips and is saved directly.
		case R.id.myLyoutEnable: {
			if (LockPrefs.isPinEnabled(this)) {
				openSetPin(SetPinActivity.MODE_DISSOLUTION);
			}
			else {
				if (enableToggle.isChecked()) enableToggle.setChecked(false); else enableToggle.setChecked(true);
				LockPrefs.setLockEnabled(this, enableToggle.isChecked());
			}			
			break;
		}
		case R.id.myLyoutSetPin: {
			// With the PIN off and none stored, a new PIN is created; otherwise the stored PIN is
			// checked first and MODE_SECURE then flips the PIN setting.
			if (!LockPrefs.isPinEnabled(this) && LockPrefs.getLockPin(this).equals(""))
				openSetPin(SetPinActivity.MODE_NEW);
			else
				openSetPin(SetPinActivity.MODE_SECURE);
			break;
		}
		case R.id.layoutChangePin: {
			openSetPin(SetPinActivity.MODE_NEW);
			break;
		}
		case R.id.myLyoutEnableNotification: {
			// Both notification and music rows open the notification-listener settings page; their
			// toggles catch up in onResume.
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			break;
		}
		case R.id.myLyoutEnableMusic: {
			startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
			break;
		}
		case R.id.cardViewChangeWallpaper: {
			wallpaperDialog.show();
			break;
		}
		case R.id.cardViewTimeFormat: {
			if (hour24Toggle.isChecked()) hour24Toggle.setChecked(false); else hour24Toggle.setChecked(true);
			LockPrefs.setTime24Hour(this, hour24Toggle.isChecked());
			break;
		}
		case R.id.myLyoutVibration: {
			if (vibrationToggle.isChecked()) vibrationToggle.setChecked(false); else vibrationToggle.setChecked(true);
			LockPrefs.setVibrationEnabled(this, vibrationToggle.isChecked());
			break;
		}
		case R.id.cardViewTimeLock: {
			timeLockDialog.selectCurrentTimeout();
			timeLockDialog.show();
			break;
		}
		default: break;
		}
	}
	
	final void openWallpaperPicker() {
		startActivity(new Intent(this, WallPaperActivity.class));
	}
	
	/**
	 * The mode travels as the MODE int extra read in SetPinActivity.onCreate.
	 */
	private void openSetPin(int requiredMode) {
		Intent setPin = new Intent(this, SetPinActivity.class);
		Bundle b = new Bundle();
        b.putInt("MODE",requiredMode);
        setPin.putExtras(b);
		startActivity(setPin);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader exists only after the config callback, so it can still be null here.
		if (interstitialAd != null)
			interstitialAd.destroy();
	}
	
	private void updateNotificationToggle() {
		boolean enabled = false; 
		// Listener access is only checked on API 18 and up; older versions always show the toggle
		// off.
		if (Build.VERSION.SDK_INT >= 18) {
			enabled = NotificationService.isListenerEnabled(this); 
		}
		if (enabled)
			notificationToggle.setChecked(true);
		else
			notificationToggle.setChecked(false);
	}
	
	/**
	 * A broadcast goes out and the stored value is updated only when the system-side music state
	 * differs from the saved one.
	 */
	private void updateMusicToggle() {
		boolean enabled = RemoteControllerService.isEnabled(getApplicationContext());
		boolean wasEnabled = LockPrefs.isMusicEnabled(this);
		if (enabled != wasEnabled) {
			sendMusicEnableBroadcast(enabled);
			LockPrefs.setMusicEnabled(this, enabled);
		}
		if (enabled)
			musicToggle.setChecked(true);
		else
			musicToggle.setChecked(false);
	}
	
	private void sendMusicEnableBroadcast(boolean flag) {
		Intent broad = new Intent("com.belsavo.lockscreen.service.ENABLE_MUSIC_ACTION");
		Bundle b = new Bundle();
        b.putBoolean("MUSIC_ON", flag);
        broad.putExtras(b);
		sendBroadcast(broad);
	}
	
	private void createWallpaperDialog() {
		// Order matters: WallpaperChoiceListener maps position 0 to the built-in grid, 1 to the
		// camera and any other to the gallery.
		String[] items = { "Wallpaper", "Take from camera", "Select from gallery" };
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_simple_text, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(adapter, new WallpaperChoiceListener(this));
        wallpaperDialog = builder.create();
	}

	/**
	 * The crop result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE in onActivityResult.
	 */
	private void cropImage() {
        CropImage.activity(imageUri)
        		.setGuidelines(CropImageView.Guidelines.ON)
        		.setAspectRatio(screenWidth, screenHeight)
        		.start(this);
    }
	
	private void fetchRemoteConfig() {
		ConfigLoader.getInstance(this).load(new AdLoadListener(this));
	}
	
	/**
	 * Creates a fresh loader on each call; AdEventListener then calls showBannerAd whatever the
	 * outcome.
	 */
	final void loadInterstitialAd() {
		interstitialAd = new InterstitialLoader(this);
		interstitialAd.load(new AdEventListener(this));
	}
	
	final void showBannerAd() {
		// The banner stays hidden only when ad-free state is 1 and an ad-free code is stored;
		// otherwise it is shown and loaded.
		if (AdSettings.getAdFreeState(this) == 1 && !AdSettings.getAdFreeCode(this).equals("")) {
			if (bannerAdView != null) {
				bannerAdView.setVisibility(View.GONE);
			}
		} 
		else {
			if (bannerAdView != null) {
				bannerAdView.setVisibility(View.VISIBLE);
				bannerAdView.loadAd(NativeBannerAdView.Type.HEIGHT_100, getString(R.string.facebook_banner_id));
			}
		}
	}
	
	private ToggleButton enableToggle;
	private ToggleButton setPinToggle;
	private ToggleButton vibrationToggle;
	private ToggleButton notificationToggle;
	private ToggleButton musicToggle;
	private ToggleButton hour24Toggle;
	private CardView changePinCard;
	
	private SleepTimeDialog timeLockDialog;
	int screenWidth;
	int screenHeight;
	
	AlertDialog wallpaperDialog;
	File wallpaperFile;
	/**
	 * Source image Uri shared by the wallpaper dialog, onActivityResult and cropImage.
	 */
	Uri imageUri;
	InterstitialLoader interstitialAd;
	FbAdsView bannerAdView;
	
	Intent runningTaskIntent;
	Intent lockscreenIntent;
	Toolbar toolbar;
}
