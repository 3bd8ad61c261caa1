/*
 * Shows the page of an ItemBean in WebBaseActivity's layout and adds a title and a close button on
 * top of the base class's own buttons.
 */
package com.torvezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.web.WebBaseActivity;
import com.torvezo.R;
import com.torvezo.model.ItemBean;

/**
 * Web screen for a page given as an ItemBean: the category holds the address and the price the
 * title. The left title button closes the screen.
 */
public class WebActivity extends WebBaseActivity {

	/**
	 * The item is passed under "INDEX_ITEM_BEAN_KEY".
	 */
	public static void start(Context context, ItemBean item) {
		// putExtra accepts the item only because ItemBean is Parcelable or Serializable.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("INDEX_ITEM_BEAN_KEY", item);
		context.startActivity(intent);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.web_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited item is null, neither the title nor the left button's listener is set
		// here, so that button does nothing from this class.
		if (item != null) {
			findViewById(R.id.title_left_btn).setOnClickListener(this);
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(item.getPrice());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_btn) {
			finish();
		} else {
			// web_goback and web_refreash stay with WebBaseActivity.
			super.onClick(v);
		}
	}
}
