/* Stand-in for the maker's ad library (not served): the remote ad config "loads" at once, with nothing in it. */
package ringandmusic.ads.network;

import android.content.Context;

public class ConfigLoader {
    private static ConfigLoader instance;

    public static ConfigLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    public void load(ConfigCallback callback) {
        callback.onSuccess();
    }
}
