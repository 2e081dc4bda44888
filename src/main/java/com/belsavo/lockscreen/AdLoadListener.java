/*
 * Starts the interstitial load once the remote ad config call returns, whether it succeeded or
 * reported an error, so a failed config fetch never blocks it.
 */
package com.belsavo.lockscreen;

import ringandmusic.ads.network.ConfigCallback;

class AdLoadListener implements ConfigCallback {
	
	final MainActivity	activity;
	
	AdLoadListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String message) {
		activity.loadInterstitialAd();
	}

	@Override
	public void onSuccess() {
		activity.loadInterstitialAd();
	}
}
