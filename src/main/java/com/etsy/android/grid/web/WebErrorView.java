/*
 * Wraps an inflated error layout in a FrameLayout and exposes visibility and click handling to
 * KWebView and LoadingStateManager. Subclasses only supply the TextView for the message.
 * RetryClickListener reads the click interceptor so that a click can skip the retry.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvezo.R;

public abstract class WebErrorView implements ErrorTextProvider {

    public interface ErrorClickInterceptor {
        /** Return true to intercept the click */
        boolean interceptClick();
    }

    /**
     * Null unless set; RetryClickListener treats null as not intercepting.
     */
    private ErrorClickInterceptor errorInterceptor;

    private View.OnClickListener clickListener;

    private View errorView;

    public WebErrorView(Context context) {
        errorView = new ErrorView(context);
    }

    public final void setVisibility(int visibility) {
        errorView.setVisibility(visibility);
    }

    public final void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener is applied to the whole error view, so a tap anywhere on it triggers the
        // retry.
        errorView.setOnClickListener(this.clickListener);
    }

    public final View getView() {
        return errorView;
    }

    public final int getVisibility() {
        return errorView.getVisibility();
    }

    public final ErrorClickInterceptor getErrorInterceptor() {
        return errorInterceptor;
    }

    static class ErrorView extends FrameLayout {

        public ErrorView(Context context) {
            super(context);
            // Passing this as the root attaches the layout directly under this FrameLayout.
            LayoutInflater.from(context).inflate(
                    R.layout.frame_web_error_layout,
                    this);
        }
    }
}
