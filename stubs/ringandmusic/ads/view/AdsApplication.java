/* Stand-in for the maker's ad library (not served): the Application that the app's own extends. */
package ringandmusic.ads.view;

import android.app.Application;

public class AdsApplication extends Application {
}
