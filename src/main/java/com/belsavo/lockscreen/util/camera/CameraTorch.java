/*
 * Drives the camera flash as a torch through the legacy Camera API. The constructor opens the
 * default camera, attaches the given preview surface and caches the camera's parameters. turnOn
 * sets torch mode and starts the preview, turnOff clears torch mode and stops the preview, and
 * release frees the camera.
 */
package com.belsavo.lockscreen.util.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * LED Flash controller - using legacy camera API
 */
public class CameraTorch {
    private Camera camera;
    public Context context;
    SurfaceHolder holder;
    Camera.Parameters parameters;

    public CameraTorch(Context context, SurfaceHolder holder) {
        this.context = context;
        this.holder = holder;
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setPreviewDisplay(this.holder);
                // The cached parameters object is edited and written back by turnOn and turnOff
                // instead of being fetched again.
                parameters = camera.getParameters();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void turnOn() {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        // startPreview follows setParameters, so torch mode is already set when the preview
        // begins.
        camera.startPreview();
    }

    public void turnOff() {
        // Checks the cached parameters, not the camera's current ones, and rewrites them only when
        // torch mode was set.
        if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }

        camera.stopPreview();
    }

    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
                // Setting camera to null makes a second release do nothing. Exceptions from
                // stopping or releasing are swallowed.
                camera = null;
            } catch (Exception e) {
            }
        }
    }
}
