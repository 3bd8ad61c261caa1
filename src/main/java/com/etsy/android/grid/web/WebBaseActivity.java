/*
 * Base activity for a screen that shows one item's page. The subclass supplies a layout with a
 * KWebView (id webview) plus back and refresh controls. onCreate installs the default progress and
 * error views, registers the activity as the page callback, and loads the url taken from the item
 * passed in the intent. Back navigates the web history before leaving.
 */
package com.etsy.android.grid.web;

import android.os.Bundle;
import android.view.View;

import com.torvezo.R;
import com.torvezo.activity.BaseActivity;
import com.torvezo.model.ItemBean;

public abstract class WebBaseActivity extends BaseActivity implements View.OnClickListener, KWebView.WebPageLoadCallback{

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    public ItemBean item;
    private String url;
    protected KWebView webView;

    public String getItemUrl(){
        return url;
    }
    /**
     * Empty here; subclasses override it to react when a page finishes without error.
     */
    @Override
    public void onPageLoaded() {
    }

    @Override
    public void onBackPressed() {
        if(webView!=null && webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.web_goback:
                // Steps back through the web history; with none left, the activity finishes.
                if(webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.web_refreash:
                // Loads the stored item url again; unlike KWebView.reload, errorOccurred is not
                // cleared first.
                webView.loadUrl(getItemUrl());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Looked up on the decor view; null if the subclass layout has no view with this id.
        webView = (KWebView) getWindow().getDecorView().findViewById(R.id.webview);

        if (webView != null) {
            webView.setLoadingViews(
                    new DefaultWebProgressView(this),
                    new DefaultWebErrorView(this));
            webView.setPageLoadCallback(this);
        }
        item = (ItemBean) getIntent().getSerializableExtra("INDEX_ITEM_BEAN_KEY");
        if(item!=null){
            // The item's category value is used as the page url.
            url = item.getCategory();
            webView.loadUrl(getItemUrl());
            // The back and refresh buttons are wired only when the intent carries an item.
            findViewById(R.id.web_goback).setOnClickListener(this);
            findViewById(R.id.web_refreash).setOnClickListener(this);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(webView!=null){
            webView.stopLoading();
            // clearCache only acts below KitKat.
            webView.clearCache();
        }
    }


}
