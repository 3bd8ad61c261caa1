/*
 * Lists products from a cursor, keyed by its infoid column: bindView looks the id up in
 * productCache and parses the json column with ProductParser only on a miss, so each id is parsed
 * at most once while parsing succeeds. It also sizes every row image to a height derived from the
 * screen width, fills the price, discount, sales and badge views, and starts an image load through
 * the shared ImageLoader with an IndexImageCallback. newView builds the row and its
 * IndexViewHolder.
 */
package com.torvezo.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.activity.MainActivity;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;
import com.torvezo.parser.ProductParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexAdapter extends CursorAdapter {

	private LayoutInflater inflater;
	
	private int margin;
	
	int imageHeight;

	/**
	 * Grows with every distinct infoid bound and is not cleared in this class; a cached product is
	 * reused even if that row's json later changes.
	 */
	private HashMap<String, ItemBean> productCache = new HashMap<String, ItemBean>();
	
	public IndexAdapter(Context context) {
		super(context, null, 0);
		margin = context.getResources().getDimensionPixelSize(R.dimen.infolist_margin);
		inflater = LayoutInflater.from(context);
		// MainActivity.screenWidth is read once, here. Worked example: width 1080 and margin 20
		// give (1080 - 46) / 1.7 = 608.2, truncated to 608 pixels.
		imageHeight = (int) ((MainActivity.screenWidth-margin*2.3)/1.7);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		IndexViewHolder holder = (IndexViewHolder) view.getTag();
		int position = cursor.getPosition();
		holder.position = position;
		
		int jsonColumn = cursor.getColumnIndex("json");
		int idColumn = cursor.getColumnIndex("infoid");
		String skuId = cursor.getString(idColumn);
		String json = cursor.getString(jsonColumn);
		ItemBean product = null;
		// A parse failure is not cached, so the row is parsed again on its next bind; the early
		// return leaves a recycled view's old contents in place.
		if(productCache.containsKey(cursor.getString(idColumn))) {
			product = productCache.get(skuId);
		} else {
			try {
				product = ProductParser.parseProduct(new JSONObject(json));
				productCache.put(skuId,product);
			} catch (JSONException e) {
				return;
			}
		}
		
		view.setTag(R.id.bottom, product);
		
		// Writes the height only when it differs; passing the same params object back to
		// setLayoutParams makes the view request a new layout, which changing the field alone does
		// not.
		if(imageHeight != 0 && holder.image.getLayoutParams().height != imageHeight) {
			holder.image.getLayoutParams().height = imageHeight;
			holder.image.setLayoutParams(holder.image.getLayoutParams());
		}
		holder.tmBadge.setVisibility(product.isFavored()?View.VISIBLE:View.GONE);
		holder.name.setText(product.getPrice());
		holder.costPrice.setText("￥"+product.getPicUrl());
		holder.discountPrice.setText("￥"+product.getShop());
		holder.baoyou.setText(product.getShareUrl());
		holder.sellNum.setText("已售"+product.getUrl()+"件");
		// disCount shows getId with a fixed suffix; getTitle below supplies the image URL.
		holder.disCount.setText(product.getId()+"折");
		String url = product.getTitle();
		// Loads when the URL is empty or differs from the one this image view last requested, as
		// recorded in its tag after each bind.
		if(TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
			ImageLoader.getInstance().displayImage(url, holder.image, ((TorvezoApplication)mContext.getApplicationContext()).getDisplayOptions(), new IndexImageCallback(this, holder));
		}
		holder.image.setTag(url);
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// Inflating against parent without attaching gives the row root layout params of the
		// parent's type.
		View view = inflater.inflate(R.layout.index_list_item, parent, false);
		IndexViewHolder holder = new IndexViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.index_item_img);
		holder.name = (TextView) view.findViewById(R.id.index_item_name);
		holder.costPrice = (TextView) view.findViewById(R.id.index_item_costPrice);
		holder.discountPrice = (TextView) view.findViewById(R.id.index_item_discountPrice);
		holder.disCount = (TextView) view.findViewById(R.id.index_item_disCount);
		holder.baoyou = (TextView) view.findViewById(R.id.index_item_baoyou);
		holder.sellNum = (TextView) view.findViewById(R.id.index_item_sell_num);
		holder.tmBadge = view.findViewById(R.id.index_item_tm);
		holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		view.setTag(holder);
		
		int position = cursor.getPosition();
		holder.position = position;
		return view;
	}

	static final class IndexViewHolder {
		ImageView image;
		TextView name;
		TextView costPrice;
		TextView discountPrice;
		TextView disCount;
		TextView baoyou;
		TextView sellNum;
		View tmBadge;
		int position;
	}
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	
	
}
