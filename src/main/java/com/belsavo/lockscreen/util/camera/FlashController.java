/*
 * Chooses between the sysfs LED writer and the camera torch. init must run first: it uses LedFlash
 * when LedFlash reports it is usable, and otherwise builds a CameraTorch from the given surface.
 * turnOn, turnOff and release then route to whichever one was chosen.
 */
package com.belsavo.lockscreen.util.camera;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Flash controller
 */
public class FlashController {
    public Context context;
    private LedFlash led;
    private CameraTorch cameraTorch;

    public FlashController(Context context) {
        this.context = context;
    }

    public void init(SurfaceHolder holder) {
        led = LedFlash.getInstance(this.context);
        if (!led.isAvailable()) {
            if (holder != null)
                cameraTorch = new CameraTorch(context, holder);
        }
    }

    public void turnOn() {
        // Full brightness reads LedFlash's static maxBrightness, which detection sets to 128 or 20
        // depending on the path found.
        if (led.isAvailable())
            led.setBrightness(LedFlash.maxBrightness);
        else
            cameraTorch.turnOn();
    }

    public void turnOff() {
        if (led.isAvailable())
            led.turnOff();
        else
            cameraTorch.turnOff();
    }

    public void release() {
        if (!led.isAvailable())
            cameraTorch.release();
    }
}
