/*
 * Static helpers for the lock screen: a month-day-year date string, a check for whether a named
 * service is running, and conversions between dp and pixels based on the display density.
 */
package com.belsavo.lockscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockUtils {

    public static String formatDate(Date date) {
        String dateString = "";
        try {
            // Month abbreviations follow the default locale. Any exception is printed, and the
            // empty string set above is returned.
            SimpleDateFormat format = new SimpleDateFormat("MMM-dd-yyyy");

            dateString = format.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public static boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares the running service's full class name with the argument, ignoring case, and
            // stops at the first match.
            if (service.service.getClassName().equalsIgnoreCase(serviceClass)) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(Context context, int dps) {
        Resources r = context.getResources();
        // Rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics()));
    }

    public static float pxToDp(float px, Context ctx) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 is the density scale. For example, 300 px at 480 dpi gives 300
        // / 3 = 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
