/*
 * Keeps one lazily made helper that shows short toasts through the application context.
 */
package com.belsavo.lockscreen.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts with the application context.
 */
public class ToastHelper {
    private static ToastHelper instance;
    private Context context;

    private ToastHelper(Context context) {
        // Whatever context the first caller passes, only its application context is kept, so no
        // activity is held by the singleton.
        this.context = context.getApplicationContext();
    }

    public static ToastHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ToastHelper(context);
        }
        return instance;
    }

    public void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
