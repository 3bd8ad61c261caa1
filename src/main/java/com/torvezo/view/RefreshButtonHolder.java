/*
 * Holds the views of a refresh button and toggles it between a change-batch look (text and icon)
 * and an updating look (text and spinner).
 */
package com.torvezo.view;

import android.view.View;
import android.widget.TextView;

import com.torvezo.R;

public final class RefreshButtonHolder {

    public static final int STATE_CHANGE_BATCH = 0;
    public static final int STATE_UPDATE = 1;
    /**
     * Starts as STATE_CHANGE_BATCH, so a first showChangeBatch call changes nothing and the views
     * keep their layout values.
     */
    private int state = STATE_CHANGE_BATCH;
    View rootView;
    View loadingView;
    TextView textView;
    View imageView;

    public RefreshButtonHolder(View rootView) {
        this.rootView = rootView;
        loadingView = rootView.findViewById(R.id.native_loading);
        textView = (TextView) rootView.findViewById(R.id.native_txt);
        imageView = rootView.findViewById(R.id.native_image);
    }

    public final int getState() {
        return state;
    }

    public final void showChangeBatch() {
        if (state != STATE_CHANGE_BATCH) {
            state = STATE_CHANGE_BATCH;
            textView.setText("换一批");
            imageView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    public final void showUpdating() {
    	// Each show method acts only on a state change, so repeated calls do not reset the text.
    	if (state != STATE_UPDATE) {
    		state = STATE_UPDATE;
    		textView.setText("更新中");
    		imageView.setVisibility(View.GONE);
    		loadingView.setVisibility(View.VISIBLE);
    	}
    }
}
