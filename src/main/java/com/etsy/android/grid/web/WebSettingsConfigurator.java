/*
 * Applies KWebView's fixed WebSettings: JavaScript, DOM storage and database on; file and content
 * access on; no caching; plugins on; utf-8 text; and high render priority. KWebView calls both
 * methods once in initView, before any url is loaded.
 */
package com.etsy.android.grid.web;

import android.os.Build;
import android.webkit.WebSettings;

public final class WebSettingsConfigurator {

    private final WebSettings webSettings;

    public WebSettingsConfigurator(final WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    /**
     * 设置默认的WebView配置,调用<b>必须</b>在WebView加载URL之前
     */
    public final void applyDefaults() {
        webSettings.setJavaScriptEnabled(true);

        // These two setters exist only from API 11, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
            webSettings.setAllowContentAccess(true);
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 缓存开关
        webSettings.setAppCacheEnabled(false);
        // With LOAD_NO_CACHE every load goes to the network instead of reusing cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);

        // 数据库
        webSettings.setDatabaseEnabled(true);

        // H5 DOM storage API support.
        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * 设置渲染优先级
     */
    public final void setHighPriorityRender() {
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }
}
