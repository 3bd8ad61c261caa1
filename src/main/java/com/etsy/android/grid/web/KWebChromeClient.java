/*
 * Chrome client bound to one KWebView: it grants database quota on demand and copies page load
 * progress into the progress bar inside the loading manager's progress view. It reads KWebView's
 * package-private loadingManager on every progress event, so views set later with setLoadingViews
 * are picked up.
 */
package com.etsy.android.grid.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torvezo.R;

final class KWebChromeClient extends WebChromeClient {

    final KWebView webView;

    KWebChromeClient(KWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                              long currentQuota, long estimatedSize,
                                              long totalUsedQuota,
                                              WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size, e.g. a 5 MB estimate yields a 10 MB quota.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Without setLoadingViews there is no progress bar to update. The progress layout must
        // contain the progress bar.
        if (webView.loadingManager != null) {
            View loadProgressView =
                    webView.loadingManager.getProgressView().getView();
            ProgressBar progressBar = (ProgressBar) loadProgressView
                    .findViewById(R.id.request_loading_layout_progress_bar);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
