/*
 * Installs multidex before the ad application base class initialises, then turns off the ad
 * library's debug mode.
 */
package com.belsavo.lockscreen;

import android.support.multidex.MultiDex;

import ringandmusic.ads.config.AdConfig;
import ringandmusic.ads.view.AdsApplication;

public class MyApplication extends AdsApplication {
	@Override
	public void onCreate() {
		MultiDex.install(getApplicationContext());
		super.onCreate();
		AdConfig.debugMode = false;
	}

}
