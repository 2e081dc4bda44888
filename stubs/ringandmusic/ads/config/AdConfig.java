/* Stand-in for the maker's ad library (not served): its debug switch. */
package ringandmusic.ads.config;

public class AdConfig {
    public static boolean debugMode;
}
