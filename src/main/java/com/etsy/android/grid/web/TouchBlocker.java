package com.etsy.android.grid.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Set on KWebView's hidden overlay. It consumes every touch it receives.
 */
final class TouchBlocker implements View.OnTouchListener {

    final KWebView webView;

    TouchBlocker(KWebView webView) {
        this.webView = webView;
    }

    // Always return true, so all touch events are blocked
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
