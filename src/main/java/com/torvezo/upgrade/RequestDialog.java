/*
 * A themed Dialog whose back key can be intercepted, plus a Builder that collects a title, button
 * listeners and a content view, then inflates request_dialog and fills its panels. Button labels
 * always come from string resources. Each listener is wired through PositiveClickListener or
 * NegativeClickListener, which call back into the builder's listener fields with the built dialog.
 * Touching outside cancels by default.
 */
package com.torvezo.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvezo.R;

public final class RequestDialog extends Dialog {
    
    /**
     * Return true to consume the back key; false lets the dialog handle it as usual, which cancels
     * it when it is cancelable.
     */
    public interface BackPressInterceptor {        
        public boolean interceptBackPress();
    }

    /**
     * Null means back presses are never intercepted.
     */
    private BackPressInterceptor backListener;
    
    public RequestDialog(Context context) {
        super(context, R.style.RequestDialog);
        // Only a default; UpdateManager turns it off after build.
        this.setCanceledOnTouchOutside(true);
    }

    public final void setBackListener(BackPressInterceptor backListener) {
        this.backListener = backListener;
    }

    @Override
    public final void onBackPressed() {
        // The null test short-circuits, so the interceptor is consulted only when one is set.
        if(backListener == null || (backListener != null && !backListener.interceptBackPress())) {            
            super.onBackPressed();
        }
    }

    /**
     * Builder class for RequestDialog builder that take care of setting all
     * the data used by the dialog.
     */
    public static final class Builder {
        private Context context;
        private LayoutInflater inflater;
        private int iconId;
        private int titleAlignment;
        private String title;
        private String message;
        private boolean showTitle;

        private String positiveText;
        private String negativeText;
        private View customView;
        private BackPressInterceptor backListener;

        /**
         * Package-private so the click adapters can read them when a button is clicked.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.context = context;
        }

        /**
         * Set the positive button, labelled with the update text, and its
         * click listener.
         * 
         * @param listener
         * @return this Builder object
         */
        public final Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            // The label is always the update string resource; only the listener comes from the
            // caller.
            positiveText = (String) context
                    .getText(R.string.update_dialog_update);
            positiveListener = listener;
            return this;
        }

        /**
         * Set the contents of the RequestDialog to be the given view.
         * 
         * @param view
         *            The view to be the content of the dialog
         * @return this Builder object to allow for chaining of calls to set*
         *         methods
         */
        public final Builder setView(View view) {
            // Used only when neither message nor a custom view is set; it replaces the content
            // panel at full width and wrapped height.
            contentView = view;
            return this;
        }

        /**
         * Also stores an alignment of 3; build centres the title only for 1.
         */
        public final Builder setTitle(String title) {
            this.title = title;
            titleAlignment = 3;
            showTitle = true;
            iconId = 0;
            return this;
        }

        /**
         * Call after the setters; each call makes a new dialog, and its button adapters keep this
         * builder, so a later setPositiveButton or setNegativeButton changes what existing buttons
         * invoke.
         */
        public final RequestDialog build() {
            final RequestDialog dialog = new RequestDialog(context);
            View layout = inflater.inflate(R.layout.request_dialog, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Set the dialog title
            LinearLayout topNav = (LinearLayout) layout
                    .findViewById(R.id.topPanel);
            // request_dialog must provide topPanel and title, or these lookups fail.
            TextView tv = (TextView) topNav.findViewById(R.id.title);
            // an alignment of 1 centres the title in its panel
            if (titleAlignment == 1) {
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                tv.setLayoutParams(rlParams);
            }
            tv.setText(title);

            // Create the corresponding buttons
            if (positiveText == null && negativeText == null) {
                layout.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
            } else {
                // With exactly one button, both spacer views are made visible.
                if (positiveText != null && negativeText == null
                        || positiveText == null && negativeText != null) {
                    layout.findViewById(R.id.rightSpacer).setVisibility(
                            View.VISIBLE);
                    layout.findViewById(R.id.leftSpacer).setVisibility(
                            View.VISIBLE);
                }

                if (positiveText != null) {
                    ((Button) layout.findViewById(R.id.positiveButton))
                            .setText(positiveText);
                    // A labelled button without a listener is shown but gets no click handler
                    // here.
                    if (positiveListener != null) {
                        ((Button) layout.findViewById(R.id.positiveButton))
                                .setOnClickListener(new PositiveClickListener(this, dialog));
                    }
                } else {
                    layout.findViewById(R.id.positiveButton).setVisibility(
                            View.GONE);
                }

                if (negativeText != null) {
                    ((Button) layout.findViewById(R.id.negativeButton))
                            .setText(negativeText);
                    if (negativeListener != null) {
                        ((Button) layout.findViewById(R.id.negativeButton))
                                .setOnClickListener(new NegativeClickListener(this, dialog));
                    }
                } else {
                    layout.findViewById(R.id.negativeButton).setVisibility(
                            View.GONE);
                }
            }

            LinearLayout contentPanel = (LinearLayout) layout
                    .findViewById(R.id.contentPanel);

            // Content precedence: a message fills the message view; else a custom view fills the
            // panel both ways; else the setView view is used.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else {
                if (customView != null) {
                    contentPanel.removeAllViews();
                    contentPanel.addView(customView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.FILL_PARENT));
                } else if (contentView != null) {
                    contentPanel.removeAllViews();
                    contentPanel.addView(contentView,
                            new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.FILL_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            // The interceptor is passed on only when set, leaving the dialog's null default
            // otherwise.
            if (backListener != null) {
                dialog.setBackListener(backListener);
            }

            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Like setPositiveButton, the label is fixed: the cancel string resource.
         */
        public final Builder setNegativeButton(
                DialogInterface.OnClickListener negButtonClickListener) {
            negativeText = (String) context
                    .getText(R.string.update_dialog_cancel);
            negativeListener = negButtonClickListener;

            return this;
        }
    }
}
