/* Stand-in for the maker's ad library (not served): the ad-free purchase state, which always answers unpaid. */
package ringandmusic.ads.util;

import android.content.Context;

public class AdSettings {
    public static int getAdFreeState(Context context) {
        return 0;
    }

    public static String getAdFreeCode(Context context) {
        return "";
    }
}
