/* Stand-in for the maker's ad library (not served): the callback of a config load. */
package ringandmusic.ads.network;

public interface ConfigCallback {
    void onError(String message);

    void onSuccess();
}
