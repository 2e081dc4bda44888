/* Stand-in for the maker's ad library (not served): the callback of an interstitial ad. */
package ringandmusic.ads.network;

public interface InterstitialListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdShown();

    void onAdClosed();
}
