package com.etsy.android.grid.web;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Switches between the progress and error views and runs a timeout that forces the error state.
 */
public class LoadingStateManager {

    private static final String TAG = LoadingStateManager.class.getSimpleName();

    public interface LoadingStateListener {

        /**
         * Called when the loading is timeout, you might want to cancel the loading here
         */
        void onLoadTimeout();
    }

    /** Whether the timeout timer is used */
    private boolean timeoutEnabled = true;

    /** Is the currently scheduled timer still running? */
    private boolean timerScheduled = false;

    /** Default timeout to consider the WebView load failed */
    private long timeoutMillis = 45000;

    /** Whether manager is enabled, true means show loading or error */
    private boolean enabled = true;

    /** Currently supported states */
    static final int NONE = 0x00;
    /**
     * LOADING comes from startLoading with a 500 ms timer. LOADING_ABSOLUTE comes from
     * showLoadingIndicator with the full timeout.
     */
    static final int LOADING = 0x01;
    static final int LOADING_ABSOLUTE = 0x02;
    static final int ERROR = 0x03;

    /** Current loading states */
    int state = NONE;

    /** Error message used for the loading */
    private String errorMessage;

    /**
     * Bound to the looper of the thread that creates the manager. Timeout work is posted here so
     * the views change on that thread.
     */
    private Handler handler = new Handler();

    /** Lock guarding the timer */
    private final Object lock = new Object();

    /**
     * A new Timer is made for each schedule, because a cancelled Timer cannot be reused.
     */
    private Timer timer;

    final LoadingStateListener loadingListener;

    final WebProgressView progressView;

    final WebErrorView errorView;

    /** Mark WebView's loading timeout */
    final class TimeoutTask extends TimerTask {

        final LoadingStateManager outer = LoadingStateManager.this;

        @Override
        public final void run() {
            // The Timer thread must not touch views, so the work is posted. Cancelling clears
            // timerScheduled so the next startTimer can schedule again.
            handler.post(new TimeoutRunnable(this));
            cancelTimer();
        }
    }

    public LoadingStateManager(LoadingStateListener loadingListener,
                               WebProgressView progressView,
                               WebErrorView errorView) {
        this.loadingListener = loadingListener;
        this.progressView = progressView;
        this.errorView = errorView;
    }

    /**
     * Start the timer to monitor loading timeout
     * @param delay the duration to delay the timeout task
     */
    private void startTimer(long delay) {
        // Only one timer runs at a time. A later call keeps the earlier deadline. For example,
        // after startLoading's 500 ms timer, showLoadingIndicator's 45000 ms request is ignored
        // until the first fires or is cancelled.
        if (!timeoutEnabled) {
            return;
        }
        synchronized (lock) {
            if (timerScheduled) {
                return;
            }
            timerScheduled = true;
            timer = new Timer();
            timer.schedule(new TimeoutTask(), delay);
        }
    }

    /** Cancel the running timer */
    private void cancelTimer() {
        if (!timeoutEnabled) {
            return;
        }
        synchronized (lock) {
            // Does nothing if no timer is pending.
            if (!timerScheduled) {
                return;
            }
            timerScheduled = false;
            timer.cancel();
        }
    }

    /** Get the progress loading view */
    public final WebProgressView getProgressView() {
        return progressView;
    }

    /** Start a loading action */
    public final void startLoading() {
        enabled = true;

        // Repeated calls while already LOADING neither restart the timer nor touch the views.
        if (this.state != LOADING) {
            // Unless hideAll or showError runs within 500 ms, the timeout switches to the error
            // view.
            startTimer(500);
            progressView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            state = LOADING;
        }
    }

    /** Display relative loading indicator */
    public final void showLoadingIndicator() {
        if (!enabled) {
            return;
        }

        if (this.state != LOADING_ABSOLUTE) {
            // Has no effect if a timer is already pending.
            startTimer(timeoutMillis);
            if (this.state == LOADING) {
                if (this.errorMessage != null) {
                    TextView progressText = progressView.getProgressText();
                    if (progressText != null) {
                        progressText.setText(errorMessage);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(errorMessage)) {
                    TextView progressText = progressView.getProgressText();
                    if (progressText != null) {
                        progressText.setText(errorMessage);
                    }
                }
                // In LOADING the views are already set. From NONE or ERROR they are switched here.
                progressView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
            state = LOADING_ABSOLUTE;
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                TextView progressText = progressView.getProgressText();
                if (progressText != null) {
                    progressText.setText(errorMessage);
                }
            }
        }
    }

    /** Hide loading views */
    public final void hideAll() {
        // Nothing to hide in the NONE state. The timer and any timeout it has posted are cancelled
        // so no later timeout brings the error view back.
        if (!enabled || state == NONE) {
            return;
        }
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        state = NONE;
    }

    /** Show error */
    public final void showError() {
        if (!enabled) {
            return;
        }
        // The timer and any timeout it has posted are cancelled first, so a pending timeout cannot
        // call onLoadTimeout after the error is shown.
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(errorMessage)) {
            TextView errorText = errorView.getErrorText();
            if (errorText != null) {
                errorText.setText(errorMessage);
            }
        }
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        state = ERROR;
    }

    /**
     * To indicate if the bad state is set to the loading state manager
     * @return If errorView is visible
     */
    public final boolean isErrorShown() {
        // KWebView.hideLoading uses this to keep the error view visible.
        return state == ERROR;
    }

    /** Enable showing loading and error states */
    public final void enable() {
        this.enabled = true;
    }

}
