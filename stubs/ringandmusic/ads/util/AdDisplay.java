/* Stand-in for the maker's ad library (not served): there is no ad to show after a result or on back. */
package ringandmusic.ads.util;

import android.app.Activity;

public class AdDisplay {
    public static void handleAdResult(Activity activity) {
    }

    public static void handleBack(Activity activity) {
    }
}
