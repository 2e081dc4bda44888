/*
 * Switches a flash LED by writing brightness values to a sysfs file. A single shared instance
 * probes two fixed paths when it is created and uses the first that exists and is writable, on any
 * device other than the one named "passion". maxBrightness is static, so detection sets it for
 * every caller: 128 for the first path, 20 for the second.
 */
package com.belsavo.lockscreen.util.camera;

import android.content.Context;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * LedFlash controller
 */
public class LedFlash {

    private static LedFlash instance;

    public Context context;

    public static int maxBrightness = 128;

    private String path = null;
    private Boolean available = false;

    private LedFlash(Context context) {
        this.context = context;
        detectPath();
    }

    public Boolean isAvailable() {
        return this.available;
    }

    public static LedFlash getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed later are ignored.
        if (instance == null) {
            instance = new LedFlash(context);
        }
        return instance;
    }

    public void turnOff() {
        setBrightness(0);
    }

    public void detectPath() {
        path = "/sys/devices/platform/flashlight.0/leds/flashlight/brightness";
        File f = new File(path);
        this.available = f.exists() && f.canWrite() && !Build.DEVICE.equals("passion");
        // Reset to 128 before the fallback check, so a repeated detectPath starts again from the
        // first path's value.
        this.maxBrightness = 128;

        // Fall back to the second sysfs brightness file
        if (!this.available) {
            // Set before the second path is tested, so it stays 20 even when neither path is
            // usable.
            this.maxBrightness = 20;
            path = "/sys/class/leds/lv5219lg:fled/brightness";
            f = new File(path);
            this.available = f.exists() && f.canWrite() && !Build.DEVICE.equals("passion");
        }
    }

    public void setBrightness(int brightness) {
        if (this.available) {
            writeBrightness(path, brightness);
        }
    }

    private boolean writeBrightness(String path, int brightness) {
        // Values outside 0 to 128 are rejected before any file access.
        if (brightness < 0 || brightness > 128)
            return false;

        // Writes the value as one line; for example, 20 becomes "20\n".
        String brightnessString = Integer.toString(brightness) + "\n";

        File file = new File(path);
        try {
            BufferedWriter bufWriter = new BufferedWriter(new FileWriter(file));
            bufWriter.write(brightnessString);
            bufWriter.close();
        } catch (IOException e) {
            // A failed open or write returns false, which setBrightness ignores.
            return false;
        }

        return true;
    }

}
