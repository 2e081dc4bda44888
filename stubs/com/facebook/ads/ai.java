/* Stand-in for the ad network's library (not served): the banner size that the app passes to FbAdsView. */
package com.facebook.ads;

public class ai {
    public enum a_2 {
        HEIGHT_100
    }
}
