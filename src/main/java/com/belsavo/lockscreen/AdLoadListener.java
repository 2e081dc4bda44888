package com.belsavo.lockscreen;

import ringandmusic.ads.network.ConfigCallback;

class AdLoadListener implements ConfigCallback {
	
	final MainActivity	activity;
	
	AdLoadListener(MainActivity an_activity) {
		this.activity = an_activity;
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
