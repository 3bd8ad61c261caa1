/*
 * Inflates and drives a list footer for paged loading, switching between hidden, error-with-retry,
 * loading and collapsed states. setState records the state, resets the height mode to wrap
 * content, then shows or hides the inner layouts and sets their texts. getFooterView returns the
 * inflated view for the caller to add to a list; height changes touch its layout params only once
 * it has AbsListView params.
 */
package com.torvezo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvezo.R;

public final class NextPageFooter {

    /**
     * Values passed to setState; any other value only records the state and resets the height
     * mode.
     */
    public static final int STATE_DONE = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_TOUCH_LOAD = 2;
    public static final int STATE_LOADING = 3;
    /**
     * Height mode of the footer: 2 wraps its content, 1 collapses it to one pixel.
     */
    private int heightMode = 2;
    /**
     * Contains NextPageFooter view.
     */
    private View footerView;
    /**
     * Next page layout for loading etc.
     */
    private View nextPageLayout;
    /**
     * Next page layout for retry.
     */
    private View retryLayout;
    /**
     * Error text if load error.
     */
    private TextView errorText;
    /**
     * Progress indicator shown while loading.
     */
    private View progressBar;
    private TextView nextPageText;
    /**
     * Current loader state.
     */
    private int state;

    public NextPageFooter(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the footer has no layout params until a list adds it.
        footerView = inflater.inflate(R.layout.next_page_info_foot, null, false);
        nextPageLayout = footerView.findViewById(R.id.next_page_layout);
        retryLayout = footerView.findViewById(R.id.next_page_layout_retry);
        errorText = (TextView) footerView.findViewById(R.id.loading_error_text);
        progressBar = (ProgressBar) footerView.findViewById(R.id.loading_progress);
        nextPageText = (TextView) footerView.findViewById(R.id.next_page);
    }

    /**
     * Applies the height only when the mode changes. The mode is recorded even when the footer
     * has no layout params yet, so a later call with the same mode does not set the height.
     */
    private void updateHeight(int newHeightMode) {
        if (heightMode != newHeightMode) {
            heightMode = newHeightMode;
            // The cast assumes the footer sits in an AbsListView; with another parent's params
            // type it throws.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) footerView.getLayoutParams();
            if (lp != null) {
                if (heightMode == 2) {
                    lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.height = 1;
                }
            }
        }
    }

    public final int getState() {
        return state;
    }

    public final void setState(int newState) {
        state = newState;
        // Restores wrap content first so a footer collapsed by STATE_TOUCH_LOAD regains its height
        // for the other states.
        updateHeight(2);
        switch (newState) {
        case STATE_DONE:
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            break;
        case STATE_ERROR:
            if (footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (retryLayout.getVisibility() != View.VISIBLE) {
                retryLayout.setVisibility(View.VISIBLE);
            }
            if (nextPageLayout.getVisibility() == View.VISIBLE) {
                nextPageLayout.setVisibility(View.GONE);
            }
            // The error state shows the retry layout and hides the loading layout; the text is
            // reset on each call.
            errorText.setText("加载失败，点击重试");
            break;
        case STATE_TOUCH_LOAD:
            state = STATE_TOUCH_LOAD;
            if (footerView.getVisibility() == View.VISIBLE) {
                footerView.setVisibility(View.GONE);
            }
            // Trace: from mode 2, setState's call passes 2 (no change), then this sets mode 1 and
            // a one-pixel height alongside GONE.
            updateHeight(1);
            break;
        case STATE_LOADING:
            if (footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (nextPageLayout.getVisibility() != View.VISIBLE) {
                nextPageLayout.setVisibility(View.VISIBLE);
            }
            if (retryLayout.getVisibility() == View.VISIBLE) {
                retryLayout.setVisibility(View.GONE);
            }
            // Only GONE is checked, so a progress bar left INVISIBLE by other code stays hidden.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            nextPageText.setText("努力准备商品中...");
            break;
        default:
            break;
        }
    }

    public final View getFooterView() {
        return footerView;
    }
}
