/*
 * Wraps the inflated progress layout in a FrameLayout. KWebView adds getView as a child and
 * LoadingStateManager toggles it through setVisibility. Subclasses supply the TextView for
 * messages, and KWebChromeClient finds the progress bar inside this view.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvezo.R;

public abstract class WebProgressView implements ProgressTextProvider {

    private View progressView;

    public WebProgressView(Context context) {
        progressView = new ProgressView(context);
    }

    public final void setVisibility(int visibility) {
        progressView.setVisibility(visibility);
    }

    public final View getView() {
        return progressView;
    }

    public final int getVisibility() {
        return progressView.getVisibility();
    }

    static class ProgressView extends FrameLayout {

        public ProgressView(Context context) {
            super(context);
            // Passing this as the root attaches the layout directly under this FrameLayout.
            LayoutInflater.from(context).inflate(
                    R.layout.frame_web_progress_layout,
                    this);
        }
    }
}
