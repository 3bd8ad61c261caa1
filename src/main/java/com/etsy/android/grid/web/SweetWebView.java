/*
 * WebView subclass with four behaviours. It keeps its own copy of the url, set by KWebView before
 * each load, and returns it from getUrl. It draws scrollbars as overlays. It swallows exceptions
 * thrown while handling touches. It consumes long clicks.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class SweetWebView extends WebView {

    ///////////////////////////////////////////////
    // Logger
    ///////////////////////////////////////////////

    private static final String TAG = SweetWebView.class.getSimpleName();

    ///////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////

    public SweetWebView(Context context) {
        super(context);
        // Scrollbars are drawn over the content inside the padding, so they take no layout space.
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public SweetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @SuppressWarnings("unused")
    public SweetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    ///////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////

    private String url;

    /** Sets the url, when webview start loading url, call this method */
    public final void setUrl(String url) {
        // Until this is first called, getUrl returns null rather than the WebView's own url.
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        // When super throws, the event is still reported as handled.
        return true;
    }

    @Override
    public boolean performLongClick() {
        // super.performLongClick is never called, so the WebView's own long-press handling is
        // skipped for every long click.
        return true;
    }

}
