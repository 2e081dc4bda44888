/* Stand-in for the maker's ad library (not served): no interstitial ad is ever served, so a load fails. */
package ringandmusic.ads.ad;

import android.content.Context;

import ringandmusic.ads.network.InterstitialListener;

public class InterstitialLoader {
    public InterstitialLoader(Context context) {
    }

    public void load(InterstitialListener listener) {
        listener.onAdFailed();
    }

    public void destroy() {
    }
}
