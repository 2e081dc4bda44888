/*
 * Wraps one private SharedPreferences file, "lock_pref", in typed getters and setters for the lock
 * screen's settings: music, PIN, lock state, clock format, wallpaper, call state and vibration.
 * Each named accessor maps to a fixed key and delegates to the generic put and get helpers at the
 * bottom, which look up the file again on every call. Writes use commit, so they finish before
 * returning. Reads fall back to false, -1 or an empty string for keys that were never written.
 */
package com.belsavo.lockscreen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LockPrefs {

    public static boolean isMusicEnabled(Context context) {
        // Reads false until setMusicEnabled has stored a value, as every boolean getter here does.
        return getBoolean("EnableMusic", context);
    }

    public static void setMusicEnabled(Context context, boolean isEnabled) {
        putBoolean("EnableMusic", isEnabled, context);
    }

    //is pin first used
    public static boolean isPinFirstUsed(Context context) {
        // Getter and setter must share the exact key string; changing one without the other splits
        // the setting into two entries.
        return getBoolean("PIN_FIRST_USED", context);
    }

    public static void setPinFirstUsed(Context context, boolean isUsed) {
        putBoolean("PIN_FIRST_USED", isUsed, context);
    }

    //12 or 24 hour time
    public static boolean isTime24Hour(Context context) {
        return getBoolean("IS_TIME_24", context);
    }

    public static void setTime24Hour(Context context, boolean is24) {
        putBoolean("IS_TIME_24", is24, context);
    }

    //wallpaper
    public static String getWallPath(Context context) {
        // Reads an empty string when no path was stored.
        return getString("WallPath", context);
    }

    public static void setWallPath(Context context, String path) {
        putString("WallPath", path, context);
    }

    public static boolean isWallpaperFromMediaStore(Context context) {
        // This exact key string is shared with the setter below; both must change together.
        return getBoolean("wallPaperFromMesiastore", context);
    }

    public static void setWallpaperFromMediaStore(Context context, boolean val) {
        putBoolean("wallPaperFromMesiastore", val, context);
    }

    public static int getWallpaperResource(Context context) {
        // Returns -1 when no resource was stored, because getInt falls back to -1.
        return getInt("WALLPAPER_RESOURCE", context);
    }

    public static void setWallpaperResource(Context context, int res) {
        putInt("WALLPAPER_RESOURCE", res, context);
    }

    //pin configurations
    public static boolean isPinEnabled(Context context) {
        return getBoolean("PIN_ENABLE", context);
    }

    public static void setPinEnabled(Context context, boolean enable) {
        putBoolean("PIN_ENABLE", enable, context);
    }

    //lock configuration
    public static boolean isLockEnabled(Context context) {
        return getBoolean("LOCK_ENABLE", context);
    }

    public static void setLockEnabled(Context context, boolean enable) {
        putBoolean("LOCK_ENABLE", enable, context);
    }

    public static boolean isLockingScreen(Context context) {
        // Stored under its own key, separate from LOCK_ENABLE, so the two flags change
        // independently.
        return getBoolean("LOCKING_SCREEN", context);
    }

    public static void setLockingScreen(Context context, boolean isLocking) {
        putBoolean("LOCKING_SCREEN", isLocking, context);
    }

    public static boolean isBlurWallpaper(Context context) {
        return getBoolean("BLUR_WALLPAPER", context);
    }

    public static boolean isCalling(Context context) {
        return getBoolean("IS_CALLING", context);
    }

    public static void setCalling(Context context, boolean isCalling) {
        putBoolean("IS_CALLING", isCalling, context);
    }

    public static String getLockPin(Context context) {
        // The PIN is kept as a plain string under LOCK_PIN and reads as an empty string when
        // unset.
        return getString("LOCK_PIN", context);
    }

    public static void setLockPin(Context context, String value) {
        putString("LOCK_PIN", value, context);
    }

    public static boolean isVibrationEnabled(Context context) {
        return getBoolean("VIBRATION_ENABLE", context);
    }

    public static void setVibrationEnabled(Context context, boolean isEnable) {
        putBoolean("VIBRATION_ENABLE", isEnable, context);
    }


    /**
     * Passing a null val removes the key, so later getString calls return the empty default.
     * commit writes synchronously, and its boolean result is ignored.
     */
    public static void putString(String key, String val, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, val);
        editor.commit();
    }

    public static void putInt(String key, int val, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * The boxed val is unboxed for the editor, so a null argument throws NullPointerException.
     */
    public static void putBoolean(String key, Boolean val, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    public static String getString(String key, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        // A missing key returns an empty string, not null.
        return sharedPref.getString(key, "");
    }

    public static int getInt(String key, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        // The -1 fallback makes a missing key look the same as a stored -1.
        return sharedPref.getInt(key, -1);
    }

    public static boolean getBoolean(String key, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("lock_pref", Context.MODE_PRIVATE);
        // The false fallback makes a missing key look the same as a stored false.
        return sharedPref.getBoolean(key, false);
    }


}
