/* Stand-in for the maker's ad library (not served): the banner view shows a plain placeholder, no ad. */
package ringandmusic.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAdView;

public class FbAdsView extends TextView {
    public FbAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(NativeBannerAdView.Type size, String placementId) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setText("Ad");
    }
}
