/*
 * Controls a request status overlay found under the loading_view id, switching it between loading
 * progress, an error message with or without icon, a success state and hidden. Each show method
 * sets the overlay visibility, picks which inner panel is visible, sets its text and records the
 * state. showLoading, showSuccess and hide skip work when already in their target state, while the
 * error methods always reapply.
 */
package com.torvezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.torvezo.R;

public final class RequestLoadingView extends BaseLoader {

    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SUCESS = 3;
    /**
     * Starts at STATE_INIT although the overlay's visibility comes from the layout, so hide does
     * nothing until another state is shown.
     */
    private int state = STATE_INIT;
    private Context context;
    private String loadingInfo;
    private String failInfo;
    private String retryInfo;
    private String successInfo;
    private String continueInfo;
    View loadingView;
    View requestInLoading;
    TextView progressText;
    View errorView;
    TextView errorText;
    View publicLoadingView;

    /**
     * Looks up the overlay by id under rootView, then finds every child panel inside that overlay
     * rather than in rootView.
     */
    public RequestLoadingView(View rootView) {
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.context = rootView.getContext();
        View loadingViewRoot = this.loadingView;
        Resources res = context.getResources();
        loadingInfo = res.getString(R.string.request_loading_info);
        failInfo = res.getString(R.string.request_loading_fail);
        retryInfo = res.getString(R.string.requestloading_retry);
        successInfo = res.getString(R.string.requestloading_success);
        continueInfo = res.getString(R.string.requestloading_continue);
        requestInLoading = loadingViewRoot.findViewById(R.id.RequestInLoading);
        progressText = (TextView) loadingViewRoot.findViewById(R.id.RequestLoadingProgressText);
        errorView = loadingViewRoot.findViewById(R.id.RequestError);
        errorText = (TextView) loadingViewRoot.findViewById(R.id.RequestLoadingErrorText);
        publicLoadingView = loadingViewRoot.findViewById(R.id.public_request_loading_view);
    }

    /**
     * The view now is not showed.
     */
    public final void hide() {
        if (state != STATE_INIT) {
            loadingView.setVisibility(View.GONE);
            state = STATE_INIT;
        }
    }

    public final void setClickListener(View.OnClickListener l) {
        // A null listener is ignored, leaving any listener set earlier in place.
        if (l != null) {
            publicLoadingView.setOnClickListener(l);
        }
    }

    public final void showLoading(String msg) {
        // Because of this guard, calling showLoading again with a different message while loading
        // leaves the old text.
        if (state != STATE_LOADING) {
        	loadingView.setBackgroundColor(context.getResources().getColor(R.color.reflection_default_to));
            loadingView.setVisibility(View.VISIBLE);
            requestInLoading.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            progressText.setText(msg);
            state = STATE_LOADING;
        }
    }

    public final void showSuccess() {
        // The overlay is hidden here; the success text goes into errorText, which stays under a
        // gone panel.
        if (state != STATE_SUCESS) {
        	loadingView.setBackgroundColor(context.getResources().getColor(R.color.reflection_default_to));
            loadingView.setVisibility(View.GONE);
            requestInLoading.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            errorText.setText(successInfo);
            state = STATE_SUCESS;
        }
    }

    /**
     * Has no state guard, so it can be called again in STATE_ERROR to change the message.
     */
    public final void showError(String msg) {
        loadingView.setVisibility(View.VISIBLE);
        requestInLoading.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorText.setText(msg);
        // Restores the layout's icon, which showErrorNoIcon may have cleared.
        errorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.request_error_icon, 0, 0);
        state = STATE_ERROR;
    }

    public final void showErrorNoIcon(String msg) {
        showError(msg);
        // Cleared after showError; the next showError restores the icon.
        errorText.setCompoundDrawables(null, null, null, null);
    }
}
