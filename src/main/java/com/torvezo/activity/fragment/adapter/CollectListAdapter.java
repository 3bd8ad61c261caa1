/*
 * Lists saved products from a cursor: newView inflates a row and stores a CollectViewHolder as its
 * tag, and bindView parses the row's json column into an ItemBean, fills the name and price views,
 * and wires the delete button to a CollectDeleteListener for that product. The listener reaches
 * the context through getAdapterContext. Images load through the shared ImageLoader with a
 * CollectImageCallback for the row, and the image view's tag tracks the URL last requested for it.
 * The adapter starts with no cursor and flags 0, so a cursor has to be set before rows appear.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;
import com.torvezo.parser.ProductParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectListAdapter extends CursorAdapter {

	private static final String TAG = CollectListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	
	public CollectListAdapter(Context context) {
		super(context, null, 0);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	// Gives the delete listener access to the inherited protected context.
	Context getAdapterContext() {
		return mContext;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		CollectViewHolder holder = (CollectViewHolder) view.getTag();
		// The base class calls newView and then bindView for a new row, so this position replaces
		// the one newView stored.
		int position = cursor.getPosition();

		holder.position = position;
		
		String json = cursor.getString(cursor.getColumnIndex("json"));
		ItemBean product = null;
		try {
			product = ProductParser.parseProduct(new JSONObject(json));
		} catch (JSONException e) {
			// A row that fails to parse is left blank, as a new view is: a recycled view drops its
			// previous item, picture and delete listener.
			view.setTag(R.id.bottom, null);
			holder.name.setText(null);
			holder.costPrice.setText(null);
			holder.discountPrice.setText(null);
			holder.deleteButton.setOnClickListener(null);
			ImageLoader.getInstance().cancelDisplayTask(holder.image);
			holder.image.setImageDrawable(null);
			holder.image.setTag(null);
			return;
		}
		view.setTag(R.id.bottom, product);
		
		// Fields take getter values as they stand: name from getPrice, costPrice from getPicUrl,
		// discountPrice from getShop, and the image URL below from getTitle.
		holder.name.setText(product.getPrice());
		holder.costPrice.setText(product.getPicUrl());
		holder.discountPrice.setText(product.getShop());
		// A new listener is set on each bind, so a recycled row deletes the product it now shows,
		// not the one it showed before.
		holder.deleteButton.setOnClickListener(new CollectDeleteListener(this, product));
		String url = product.getTitle();
		// Skips a reload when the image tag already holds this URL. An empty URL clears the old
		// image.
		if(TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
			ImageLoader.getInstance().displayImage(url, holder.image, ((TorvezoApplication)mContext.getApplicationContext()).getDisplayOptions(), new CollectImageCallback(this, holder));
		}
		holder.image.setTag(url);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View view = inflater.inflate(R.layout.collect_list_item, null);
		CollectViewHolder holder = new CollectViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.index_item_img);
		holder.name = (TextView) view.findViewById(R.id.index_item_name);
		holder.costPrice = (TextView) view.findViewById(R.id.index_item_costPrice);
		holder.discountPrice = (TextView) view.findViewById(R.id.index_item_discountPrice);
		holder.deleteButton = view.findViewById(R.id.collect_item_delect);
		int position = cursor.getPosition();
		holder.position = position;
		view.setTag(holder);
		return view;
	}
	
	static final class CollectViewHolder {
		ImageView image;
		TextView name;
		TextView costPrice;
		TextView discountPrice;
		View deleteButton;
		int position;

	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
