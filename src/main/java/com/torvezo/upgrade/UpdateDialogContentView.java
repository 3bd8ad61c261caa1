/*
 * A RelativeLayout that inflates dialog_update_content_view once and lets setContent fill its
 * message and title text views.
 */
package com.torvezo.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvezo.R;

public class UpdateDialogContentView extends RelativeLayout {

	private TextView infoText;
	private TextView titleText;
	private Context context;
    private LayoutInflater inflater;

	public UpdateDialogContentView(Context context, AttributeSet attr,
			int style) {
		super(context, attr, style);
		this.context = context;
		inflater = LayoutInflater.from(context);

		initViews();
	}

	public UpdateDialogContentView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		inflater = LayoutInflater.from(context);

		initViews();
	}

	public UpdateDialogContentView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);

		initViews();
	}

	/**
	 * The layout is inflated without a parent, so its root size is ignored and it is added with
	 * match-parent width and wrap-content height. Every constructor calls this, so the text views
	 * exist before setContent.
	 */
	private void initViews() {
		View v = inflater.inflate(R.layout.dialog_update_content_view, null);
		infoText = (TextView) v.findViewById(R.id.UpdateDialogInfo);
		titleText = (TextView) v.findViewById(R.id.UpdateDialogInfoTitle);
		this.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * msg goes to the info view and title to the title view.
	 */
	public final void setContent(String msg, String title) {
		infoText.setText(msg);
		titleText.setText(title);
	}
}
