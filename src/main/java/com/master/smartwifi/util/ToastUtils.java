/*
 * Shows short toast messages through one shared, lazily created Toast.
 */
package com.master.smartwifi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts through one reused Toast, so a new text replaces the one on screen.
 */
public final class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast == null) {
            // The application context is used because the Toast sits in a static field, where an
            // activity context would be kept alive.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
