/*
 * Handles a tap on the error view. Unless the error view's interceptor consumes the tap, it
 * reloads when some network is connected and the current url passes UrlValidator. Otherwise it
 * only switches back to the loading view.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final KWebView webView;
    final WebErrorView errorView;

    RetryClickListener(KWebView webView, WebErrorView errorView) {
        this.webView = webView;
        this.errorView = errorView;
    }

    @Override
    public final void onClick(View v) {
        final WebErrorView.ErrorClickInterceptor errorClickInterceptor = errorView
                .getErrorInterceptor();
        if (null == errorClickInterceptor || !errorClickInterceptor.interceptClick()) {

            boolean isNetworkAvailable = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) webView.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A network counts only if it is both available and connected; a null array leaves
            // isNetworkAvailable false.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (null != networkInfos) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State
                            .CONNECTED) {
                        isNetworkAvailable = true;
                        break;
                    }
                }
            }

            // 有网络且Url可用时重新加载，否则显示加载状态
            String currentUrl = webView.getUrl();
            // The url checked is the one KWebView last requested, so reload repeats exactly that
            // url.
            if (isNetworkAvailable && UrlValidator.isLocalOrValidUrl(currentUrl)) {
                webView.reload();
            } else {
                // No load happens here. startLoading shows the progress view and, unless the state
                // is already LOADING, starts a 500 ms timer. When that timer fires,
                // TimeoutRunnable shows the error view again.
                webView.loadingManager.startLoading();
            }
        }
    }
}
