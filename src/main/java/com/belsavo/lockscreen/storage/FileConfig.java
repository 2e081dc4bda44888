/*
 * Holds a wallpaper directory path and a temp image file name as changeable static strings.
 */
package com.belsavo.lockscreen.storage;

public class FileConfig {
    public static String wallpaperDir = "/wallpaper";
    public static String tempFileName = "temp.jpg";
}
