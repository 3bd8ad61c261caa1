/*
 * Shows the text as a short-duration Toast; the text comes before the context in the arguments.
 */
package com.torvezo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public final class ToastUtil {

    public static void show(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
