/*
 * Shows a PIN pad over the chosen wallpaper to check, change or create the lock PIN. The MODE
 * extra picks the start: the two verify modes, and MODE_NEW with a stored PIN, begin at step 0
 * matching the stored PIN, while MODE_NEW with no stored PIN starts at step 1. PinResultListener
 * and NewPinListener then advance pinStep and save the result.
 */
package com.belsavo.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.belsavo.lockscreen.component.PassCodeLayout;
import com.belsavo.lockscreen.util.LockPrefs;
import com.squareup.picasso.Picasso;

import ringandmusic.ads.util.AdDisplay;

public class SetPinActivity extends Activity {
	public static final int MODE_SECURE = 0;
	public static final int MODE_DISSOLUTION = 1;
	public static final int MODE_NEW = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pin);
		
		backgroundImage = (ImageView) findViewById(R.id.myImageViewBg);
		

		passCodeLayout = (PassCodeLayout) findViewById(R.id.myLayoutPasscode);
		
		passCodeLayout.setInputPinResult(new PinResultListener(this));
		passCodeLayout.setInputNewPinResult(new NewPinListener(this));
		
		findViewById(R.id.myTextViewCancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.myTextViewClear).setOnClickListener(new ClearClickListener(this));
		
		// With no extras the screen falls back to MODE_SECURE; extras without MODE give 0, which
		// is also MODE_SECURE.
		Bundle b = getIntent().getExtras();
        if (b != null) {
        	mode = b.getInt("MODE");
        }
		else {
			mode = MODE_SECURE;
		}
		if (mode == MODE_SECURE || mode == MODE_DISSOLUTION) {
			pinStep = 0;
			passCodeLayout.setMode(0);
			passCodeLayout.setRightPin(LockPrefs.getLockPin(this));
			passCodeLayout.setTitle(getString(R.string.enter_your_pin));
			
		} else {
			if (LockPrefs.getLockPin(this).equals("")) {
				pinStep = 1;
				passCodeLayout.setMode(1);
				passCodeLayout.setTitle(getString(R.string.insert_new_pin));
			} else {
				pinStep = 0;
				passCodeLayout.setMode(0);
				passCodeLayout.setRightPin(LockPrefs.getLockPin(this));
				passCodeLayout.setTitle(getString(R.string.enter_your_pin));
			}
		}
		loadWallpaperBackground();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	
        AdDisplay.handleBack(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void loadWallpaperBackground() {
		
		// Builds a one-based, two-digit drawable name from the stored index, e.g. index 3 gives
		// wallpaper_04; wallpaper_03 shows while loading.
		String name = "wallpaper_" + String.format("%02d", LockPrefs.getWallpaperResource(this) + 1);
		int resId = getResources().getIdentifier(name, "drawable", getPackageName());
        Picasso.with(this).load(resId).placeholder(R.drawable.wallpaper_03).into(backgroundImage);
	}
	
	int mode;
	/**
	 * 0 while matching the stored PIN, 1 while typing a new one, 2 while confirming it.
	 */
	int pinStep;
	String newPin = "";
	ImageView backgroundImage;
	PassCodeLayout passCodeLayout;
}
