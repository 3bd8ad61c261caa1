/*
 * Posted to the manager's Handler when LoadingStateManager's timer fires. It notifies the listener
 * (KWebView stops loading), then writes the error view visibility and ERROR state straight into
 * the manager's fields.
 */
package com.etsy.android.grid.web;

import android.view.View;

final class TimeoutRunnable implements Runnable {

    final LoadingStateManager.TimeoutTask timeoutTask;

    TimeoutRunnable(LoadingStateManager.TimeoutTask task) {
        this.timeoutTask = task;
    }

    @Override
    public final void run() {
        // call loading listener
        if (null != timeoutTask.outer.loadingListener) {
            timeoutTask.outer.loadingListener.onLoadTimeout();
        }
        // 设置当前状态
        timeoutTask.outer.progressView.setVisibility(View.GONE);
        timeoutTask.outer.errorView.setVisibility(View.VISIBLE);
        timeoutTask.outer.state = LoadingStateManager.ERROR;
    }
}
