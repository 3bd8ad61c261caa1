/*
 * Hosts a SweetWebView inside a content container, plus optional progress and error views, and
 * decides which of them shows during a page load. A page load callback must be set, or the context
 * must implement it, before loadUrl. Without setLoadingViews every show and hide call does
 * nothing. KWebViewClient and KWebChromeClient read and write the package-private state fields as
 * WebView events arrive. The LoadingStateManager created in setLoadingViews calls back
 * onLoadTimeout when its timer fires. destroy releases the web view once.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A container that handles the webView, the loading and error views, and page load state management
 */
public class KWebView extends FrameLayout implements LoadingStateManager.LoadingStateListener {

    // ----------------------------------
    // Public Callback Interfaces
    // ----------------------------------

    public interface WebPageLoadCallback {
        /**
         * KWebViewClient calls this from onPageFinished only when errorOccurred is false for that
         * load.
         */
        void onPageLoaded();
    }
    // ----------------------------------
    // The webview instance
    // ----------------------------------

    protected SweetWebView webView;
    /**
     * Holds only the web view; KWebView.setVisibility toggles this container, so the progress and
     * error views added to KWebView itself are unaffected.
     */
    protected FrameLayout contentContainer;
    /** Overlay a full-size view to block touch events */
    private FrameLayout overlay;

    // ----------------------------------
    // WebView Configuration
    // ----------------------------------

    private WebSettingsConfigurator webSettings;

    // ----------------------------------
    // Loading States Management
    // ----------------------------------

    LoadingStateManager loadingManager;

    // ----------------------------------
    // Page Load Callback
    // ----------------------------------

    WebPageLoadCallback pageLoadCallback;

    // ----------------------------------
    // Page load guard
    // ----------------------------------

    PageLoadGuard pageLoadGuard;
    /**
     * Read by onLoadTimeout; while it is false, a timeout stops the web view.
     */
    private boolean loadingStopped;

    // ----------------------------------
    // Private States
    // ----------------------------------

    boolean errorOccurred = false;
    /**
     * KWebViewClient resets this to true on every page finish; onReceivedError shows the error
     * view only while it is true.
     */
    boolean shouldShowError = true;

    /**
     * When true, onPageFinished leaves the loading view up instead of hiding it.
     */
    boolean autoRetry = false;

    private long lastLoadTime = 0;
    private boolean destroyed = false;


    // ----------------------------------
    // Implement Constructors
    // ----------------------------------

    public KWebView(Context context) {
        super(context);
        // All three constructors finish in initView, so each instance gets the same child views
        // and clients.
        initView(context);
    }

    public KWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressWarnings("unused")
    public KWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    // ------------------------------------------------------------------
    // Internal Protected Methods
    // ------------------------------------------------------------------

    private void initView(final Context context) {
        // If the attached context implements the WebPageLoadCallback, set it
        if (context instanceof WebPageLoadCallback) {
            // A context that implements the callback satisfies the check in loadUrlInternal
            // without a separate setPageLoadCallback call.
            pageLoadCallback = (WebPageLoadCallback) context;
        }

        // Initialize the webview instance
        webView = new SweetWebView(context);
        webSettings = new WebSettingsConfigurator(webView.getSettings());

        contentContainer = new FrameLayout(context);
        contentContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first, so children added later (overlay, progress and error views) are drawn above
        // it in this FrameLayout.
        addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 设置默认的WebViewClient
        webView.setWebViewClient(new KWebViewClient(this));
        // Both clients hold this KWebView rather than the inner web view, so they can update its
        // state fields and loading views.
        webView.setWebChromeClient(new KWebChromeClient(this));

        // 应用默认配置
        webSettings.applyDefaults();
        webSettings.setHighPriorityRender();

        // Create a full-size overlay view, but never set it to visible
        overlay = new FrameLayout(context);
        overlay.setOnTouchListener(new TouchBlocker(this));
        overlay.setVisibility(GONE); // always keep hidden
        addView(overlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Precondition: a page load callback is set, or WebException is thrown. The manager is
     * re-enabled. A null or empty url then goes straight to the error view. Any other url shows
     * loading before the load starts.
     */
    private void loadUrlInternal(String url) {
        if (pageLoadCallback == null) {
            throw new WebException("You must set the WebPageLoadCallBack");
        }
        if (loadingManager != null) {
            loadingManager.enable();
        }
        if (TextUtils.isEmpty(url)) {
            showError();
        } else {
            showLoading();
            // The stored url is what getUrl and reload use, so a reload repeats the last requested
            // url rather than the one the WebView ends up on.
            webView.setUrl(url);
            // Scrolls to the top so the new page does not start at the old scroll position.
            webView.pageUp(true);
            try {
                // Any exception here is dropped; the loading view then stays until the 45 s
                // timeout in LoadingStateManager switches to the error view.
                webView.loadUrl(url);
            } catch (Exception e) {
            }
        }
    }

    // ------------------------------------------------------------------
    //
    // PUBLIC METHODS
    //
    // ------------------------------------------------------------------

    public final String getUrl() {
        // Returns the url stored by loadUrlInternal, or null before any load.
        return webView.getUrl();
    }

    public final void setPageLoadCallback(WebPageLoadCallback pageLoadCallback) {
        this.pageLoadCallback = pageLoadCallback;
    }

    /**
     * Both views are required. They start hidden, and a click on the error view retries. Each one
     * is added as a child only if it has no parent, so calling again with the same views does not
     * add them twice. Each call replaces the LoadingStateManager.
     */
    public final void setLoadingViews(WebProgressView progressView,
                                      WebErrorView errorView) {

        if (progressView == null) {
            throw new WebException("WubaLoadingView mustn't be null");
        }
        if (errorView == null) {
            throw new WebException("WubaErrorView mustn't be null");
        }
        // Make both the progress view and error view invisible at the beginning
        if (progressView.getVisibility() != GONE) {
            progressView.setVisibility(GONE);
        }
        if (errorView.getVisibility() != GONE) {
            errorView.setVisibility(GONE);
        }
        // restart loading from current position
        errorView.setOnClickListener(new RetryClickListener(this, errorView));
        // The progress view spans the width at its own height; the error view covers the whole
        // container.
        if (progressView.getView().getParent() == null) {
            addView(progressView.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (errorView.getView().getParent() == null) {
            addView(errorView.getView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.loadingManager = new LoadingStateManager(this, progressView,
                errorView);
    }

    // ------------------------------------------------------------------
    //
    // EXTENSION METHODS
    //
    // ------------------------------------------------------------------

    public final void loadUrl(String url) {
        loadUrlInternal(url);
    }

    public final void reload() {
        errorOccurred = false;
        // errorOccurred is cleared first; otherwise onPageStarted would ignore the new start and
        // never show loading.
        loadUrlInternal(webView.getUrl());
    }

    public final void goBack() {
        webView.goBack();
    }

    public final void stopLoading() {
        if(webView != null) {
            webView.stopLoading();
        }
    }

    public final void clearCache() {
        try {
            // Only below KitKat; clearCache(false) keeps disk files, and any failure is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.clearCache(false);
            }
        } catch (Exception e) {
        }
    }

    public final boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Cancels a pending timeout and releases the web view. Only the first call does anything.
     */
    public final void destroy() {
        // Hiding through the manager cancels its timer and any posted timeout before the web view
        // is removed and destroyed.
        if (!destroyed) {
            destroyed = true;
            if (loadingManager != null) {
                loadingManager.hideAll();
            }
            contentContainer.removeView(webView);
            webView.destroy();
        }
    }



    public final void showLoading() {
        if (loadingManager != null) {
            loadingManager.showLoadingIndicator();
        }
    }

    public final void showError() {
        if (loadingManager != null) {
            loadingManager.showError();
        }
    }

    public final void hideLoading() {
        if (loadingManager != null) {
            // While the manager is in ERROR state the error view stays up, so a late page finish
            // does not hide it.
            if (!loadingManager.isErrorShown()) {
                loadingManager.hideAll();
            }
        }
    }

    @Override
    public final void onLoadTimeout() {
        // Called on the handler thread when the manager's timer fires; after this, TimeoutRunnable
        // switches to the error view.
        if (!this.loadingStopped && webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only the content container changes, so KWebView and its progress and error children stay
        // visible; this lets KWebViewClient hide a failed page while the error view remains.
        contentContainer.setVisibility(visibility);
    }

}
