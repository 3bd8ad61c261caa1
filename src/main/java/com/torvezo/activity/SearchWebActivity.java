/*
 * Shows web search results for an ItemBean. It supplies the layout id and the result URL to
 * WebBaseActivity and reads the item field it inherits. The title's left button closes the screen,
 * and clicks on any other view go to the base class's handler.
 */
package com.torvezo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.etsy.android.grid.web.WebBaseActivity;
import com.torvezo.R;
import com.torvezo.model.ItemBean;

public class SearchWebActivity extends WebBaseActivity implements View.OnClickListener {
	private static final String TAG = SearchWebActivity.class.getSimpleName();
	
	/**
	 * ItemBean must be Serializable or Parcelable for this putExtra overload to accept it.
	 */
	public static void start(Context context, ItemBean item) {
		Intent intent = new Intent(context, SearchWebActivity.class);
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
        // When item is null, the title bar gets neither a click listener nor text.
        if (item != null) {
            View btn = findViewById(R.id.title_left_btn);
            btn.setOnClickListener(this);
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(item.getDescription());
        }
    }

	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
	/**
	 * Reads item without a null check, unlike onCreate, so it needs a non-null item to build the
	 * URL.
	 */
	@Override
	public final String getItemUrl() {
		// The description is the key query value, URL-encoded as UTF-8.
		return "http://shop.example/api/s/?key="+Uri.encode(item.getDescription());
	}

	@Override
	public void onClick(View v) {
		// Only title_left_btn is handled here; every other id falls through to WebBaseActivity's
		// onClick.
		switch (v.getId()) {
		case R.id.title_left_btn:
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
}
