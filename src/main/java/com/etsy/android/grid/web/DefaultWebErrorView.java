/*
 * Concrete error view that fills in the error text lookup from the inflated error layout, so
 * LoadingStateManager.showError can write its message there.
 */
package com.etsy.android.grid.web;

import android.content.Context;
import android.widget.TextView;

import com.torvezo.R;

public final class DefaultWebErrorView extends WebErrorView {

    public DefaultWebErrorView(Context context) {
        super(context);
    }

    @Override
    public final TextView getErrorText() {
        return (TextView) getView().findViewById(
                R.id.request_loading_layout_error_text);
    }
}
