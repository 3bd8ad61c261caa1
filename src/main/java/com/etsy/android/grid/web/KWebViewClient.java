/*
 * Turns WebView load events into KWebView state. A page start shows loading. An error records
 * errorOccurred and shows the error view. A finish either reports the page loaded and hides
 * loading, or hides the content after an error. An optional PageLoadGuard on the KWebView can make
 * the start, finish and resource handlers return early.
 */
package com.etsy.android.grid.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class KWebViewClient extends WebViewClient {

    final KWebView webView;

    KWebViewClient(KWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        if (this.webView.pageLoadGuard != null && this.webView.pageLoadGuard.shouldSkipResource()) {
            return;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        if (this.webView.pageLoadGuard != null && this.webView.pageLoadGuard.shouldSkipFinish()) {
            return;
        }

        // Re-arms error display for the next load, whatever the outcome of this one.
        this.webView.shouldShowError = true;
        if (!this.webView.errorOccurred) {
            this.webView.pageLoadCallback.onPageLoaded();
            this.webView.setVisibility(View.VISIBLE);
            if (!this.webView.autoRetry) {
                this.webView.hideLoading();
            }
        } else {
            this.webView.setVisibility(View.GONE);
            // Clears the flag once the failed load has finished, so the next onPageStarted shows
            // loading again.
            this.webView.errorOccurred = false;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // While a failed load is still finishing, starts are ignored so the error view is not
        // replaced by the loading view.
        if (!this.webView.errorOccurred) {
            if (this.webView.pageLoadGuard != null && this.webView.pageLoadGuard.shouldSkipStart()) {
                return;
            }
            this.webView.showLoading();
            this.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        this.webView.errorOccurred = true;
        // Stops the inner web view so the failing load ends at once.
        this.webView.webView.stopLoading();
        if (this.webView.shouldShowError) {
            this.webView.showError();
        }
        if (this.webView.pageLoadGuard != null) {
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error is cancelled, so pages with certificate problems do not load.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
