package com.etsy.android.grid.web;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvezo.R;

/**
 * Its message text is request_loading_layout_error_text in the inflated layout. Returns null if
 * the layout lacks it.
 */
public final class DefaultWebErrorView extends WebErrorView {

    public DefaultWebErrorView(Context context) {
        super(context);
    }

    @Override
    public final TextView getErrorText() {
        View errorView = getView();
        return (TextView) errorView.findViewById(
                R.id.request_loading_layout_error_text);
    }
}
