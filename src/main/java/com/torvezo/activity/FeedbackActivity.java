/*
 * Feedback form with an issue text and a contact number. onClick checks both fields and then
 * starts a SubmitTask, which sends them through the application's ApiClient on a background
 * thread. The success toast and finish() follow as soon as the task has started, without waiting
 * for the request to complete.
 */
package com.torvezo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torvezo.R;
import com.torvezo.api.ApiClient;
import com.torvezo.appcommons.types.Resp;
import com.torvezo.application.TorvezoApplication;

/**
 * App feedback
 */
public class FeedbackActivity extends KBaseActivity implements View.OnClickListener {

    EditText issueEdit;
    EditText numberEdit;
    SubmitTask submitTask;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.FeedbackButton:
                // Only the ends are trimmed, so any text with at least one non-blank character
                // passes.
                String issueString = issueEdit.getText().toString().trim();
                // Only spaces are removed, so "138 0013 8000" becomes all digits, while a tab or
                // dash stays in and fails the digit check below.
                String numberString = numberEdit.getText().toString().replaceAll(" ", "");
                if (TextUtils.isEmpty(issueString)) {
                    Toast.makeText(this, getText(R.string.feedback_toast_fill_suggestion),
                            Toast.LENGTH_SHORT).show();
                    issueEdit.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(numberString)) {
                    Toast.makeText(this, getText(R.string.feedback_toast_write_number),
                            Toast.LENGTH_SHORT).show();
                    numberEdit.requestFocus();
                    break;
                }

                boolean isValidNumber = true;
                int count = 0;
                // Stops at the first character that is not a digit. For example, "12-345" fails at
                // the dash.
                for (int i = 0; i < numberString.length(); ++i) {
                    char c = numberString.charAt(i);
                    if (c >= '0' && c <= '9') {
                        count++;
                    } else {
                        isValidNumber = false;
                        break;
                    }
                }
                if (isValidNumber) {
                    // A number of only digits must have 5 to 15 of them: "12345" passes, while
                    // "1234" fails.
                    isValidNumber = count >= 5 && count <= 15;
                }
                if (!isValidNumber) {
                    Toast.makeText(this, getText(R.string.feedback_toast_correct_number),
                            Toast.LENGTH_SHORT).show();
                    numberEdit.requestFocus();
                    break;
                }
                // A new task starts only when none exists or the last one has finished, so a
                // repeated tap does not send the feedback twice.
                if (submitTask == null || submitTask.getStatus() == AsyncTask.Status.FINISHED) {
                    // Focus goes back to the issue field, and its window token is then used to
                    // hide the soft keyboard.
                    issueEdit.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(issueEdit.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    submitTask = new SubmitTask();
                    // The order of the array sets the request: params[0] is the issue and
                    // params[1] is the number in submitFeedback.
                    submitTask.execute(new String[]{issueString, numberString});
                    Toast.makeText(this, R.string.feedback_toast_post_success, Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feedback_dialog);
        findViewById(R.id.FeedbackButton).setOnClickListener(this);
        issueEdit = (EditText) findViewById(R.id.FeedbackIssueEdit);
        numberEdit = (EditText) findViewById(R.id.FeedbackNumberEdit);
    }

    /**
     * The inner class reaches the activity's getApplication to find the ApiClient.
     */
    private final class SubmitTask extends AsyncTask {
        /**
         * Returns null when sendFeedback throws any exception.
         */
        private Resp submitFeedback(String... params) {
            TorvezoApplication application = (TorvezoApplication) getApplication();
            ApiClient apiClient = application.getApiClient();
            Resp resp = null;
            try {
                resp = apiClient.sendFeedback(params[0], params[1]);
            } catch (Exception e) {
                e.getMessage();
            }
            return resp;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast works because execute received a String[] itself, which becomes the varargs
            // array.
            return submitFeedback((String[]) params);
        }

        @Override
        protected final void onPostExecute(Object resp) {
        }
    }
}
