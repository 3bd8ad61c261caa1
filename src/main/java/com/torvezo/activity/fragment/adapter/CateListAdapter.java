/*
 * Shows cursor rows as product list items: newView inflates cate_list_item and stores a
 * CateViewHolder as the view's plain tag, and bindView parses the row's json column into an
 * ItemBean with ProductParser and fills the held views. The adapter starts with no cursor and
 * flags 0, so rows appear only once a cursor is supplied, and the base class neither requeries nor
 * watches content on its own. Each image load goes through the shared ImageLoader with the
 * application's display options and a CateListImageCallback for the row.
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
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;
import com.torvezo.parser.ProductParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CateListAdapter extends CursorAdapter {
	
	private static final String TAG = CateListAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;
	
	public CateListAdapter(Context context) {
		super(context, null, 0);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// The base class runs newView before the first bindView of a new row, so the holder tag is
		// always present here.
		CateViewHolder holder = (CateViewHolder) view.getTag();

		String json = cursor.getString(cursor.getColumnIndex("json"));
		ItemBean product = null;
		try {
			product = ProductParser.parseProduct(new JSONObject(json));
		} catch (JSONException e) {
			// On a parse failure no view is touched, so a recycled view keeps its previous item's
			// text, image and keyed tag.
			return;
		}
		view.setTag(R.id.bottom, product);
		
		// Views take getter values as they stand: name from getPrice, costPrice from getPicUrl,
		// discountPrice from getShop, sellNum from getUrl and baoyou from getShareUrl, with fixed
		// label text around some of them; getTitle below supplies the image URL.
		holder.name.setText(product.getPrice());
		holder.costPrice.setText("原价:￥"+product.getPicUrl());
		holder.discountPrice.setText("￥"+product.getShop());
		holder.sellNum.setText(product.getUrl()+"人已购买");
		holder.baoyou.setText(product.getShareUrl());
		holder.tianmaoBadge.setVisibility(product.isFavored()?View.VISIBLE:View.GONE);
		String url = product.getTitle();
		// The image tag holds the last requested URL, so rebinding the same product starts no
		// second load. An empty URL clears the old image.
		if(TextUtils.isEmpty(url) || !url.equals(holder.image.getTag())) {
			ImageLoader.getInstance().displayImage(url, holder.image, ((TorvezoApplication)mContext.getApplicationContext()).getDisplayOptions(), new CateListImageCallback(this, holder));
		}
		holder.image.setTag(url);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.cate_list_item, null);
		CateViewHolder holder = new CateViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.index_item_img);
		holder.name = (TextView) view.findViewById(R.id.index_item_name);
		holder.costPrice = (TextView) view.findViewById(R.id.index_item_costPrice);
		holder.discountPrice = (TextView) view.findViewById(R.id.index_item_discountPrice);
		// setFlags replaces the paint's whole flag set, so anti-aliasing is listed next to the
		// strike-through.
		holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.sellNum = (TextView) view.findViewById(R.id.index_item_sellNum);
		holder.tianmaoBadge = view.findViewById(R.id.index_item_tianmao);
		holder.baoyou = (TextView) view.findViewById(R.id.index_item_baoyou);
		view.setTag(holder);
		return view;
	}
	
	static final class CateViewHolder {
		ImageView image;
		TextView name;
		TextView costPrice;
		TextView discountPrice;
		TextView sellNum;
		TextView baoyou;
		View tianmaoBadge;

	}
	
	/**
	 * A null observer is ignored rather than handed to the base class.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
}
