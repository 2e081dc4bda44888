/*
 * Reacts to every interstitial outcome the same way: each of the four callbacks shows or hides
 * MainActivity's banner, then passes the activity to AdDisplay.handleAdResult, so a failed load
 * follows the same path as a shown ad.
 */
package com.belsavo.lockscreen;

import ringandmusic.ads.network.InterstitialListener;
import ringandmusic.ads.util.AdDisplay;

class AdEventListener implements InterstitialListener {
	
	final MainActivity	activity;
	
	AdEventListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		activity.showBannerAd();
		AdDisplay.handleAdResult(activity);
	}

	@Override
	public void onAdFailed() {
		activity.showBannerAd();
		AdDisplay.handleAdResult(activity);
	}

	@Override
	public void onAdShown() {
		activity.showBannerAd();
		AdDisplay.handleAdResult(activity);
	}

	@Override
	public void onAdClosed() {
		activity.showBannerAd();
		AdDisplay.handleAdResult(activity);
	}
}
