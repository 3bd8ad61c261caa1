/*
 * Wraps one private AsyncTask and forwards its three callbacks to overridable methods, so a
 * subclass implements doInBackground and may override the pre and post hooks. The AsyncTask is
 * created with the object, so each BackgroundTask can be executed only once, and a second execute
 * makes AsyncTask throw IllegalStateException. Status and cancellation are read straight from that
 * same task.
 */
package com.torvezo.util.task;

import android.os.AsyncTask;

/**
 * A background job run by an {@link AsyncTask}: doInBackground off the UI thread, onPreExecute and
 * onPostExecute on it.
 */
public abstract class BackgroundTask {

    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    private final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
        @Override
        protected Object doInBackground(Object... params) {
            return BackgroundTask.this.doInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            BackgroundTask.this.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            BackgroundTask.this.onPostExecute(result);
        }
    };

    protected abstract Object doInBackground(Object[] params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    public final void execute(Object... params) {
        task.execute(params);
    }

    public final void cancel() {
        // true may interrupt the worker thread; once cancelled, AsyncTask calls onCancelled
        // instead of onPostExecute, so the post hook is skipped.
        task.cancel(true);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    public final TaskStatus getStatus() {
        // Maps by constant name, which works because these three constants match AsyncTask.Status
        // one to one.
        return TaskStatus.valueOf(task.getStatus().name());
    }
}
