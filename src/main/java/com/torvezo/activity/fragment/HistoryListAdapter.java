/*
 * Binds browse rows from a cursor: each row's json column is parsed into an ItemBean that fills
 * the holder made in newView, and the bean is stored on the row under R.id.bottom. The selection
 * is a set of skus held apart from the cursor, so it survives cursor swaps. Every change calls
 * notifyDataSetChanged so that visible check boxes are rebound.
 */
package com.torvezo.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvezo.R;
import com.torvezo.application.TorvezoApplication;
import com.torvezo.model.ItemBean;
import com.torvezo.parser.ProductParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;

/**
 * Cursor-backed list of browsed items. In edit mode each row shows a check box that tells whether
 * its sku is selected.
 */
public class HistoryListAdapter extends CursorAdapter {

	private LayoutInflater inflater;

	private boolean editMode;

	// The skus of the selected rows.
	private HashSet<String> selected = new HashSet<String>();

	public HistoryListAdapter(Context context) {
		// It starts with no cursor and flags 0, so there is no auto-requery or content observer;
		// new data arrives only through swapCursor.
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		String json = cursor.getString(cursor.getColumnIndex("json"));
		ItemBean product;
		try {
			product = ProductParser.parseProduct(new JSONObject(json));
		} catch (JSONException e) {
			// A row that fails to parse keeps the recycled view's previous contents.
			return;
		}
		// A view id is used as the tag key, so this sits beside the holder kept under the plain
		// tag.
		view.setTag(R.id.bottom, product);

		holder.name.setText(product.getPrice());
		holder.costPrice.setText(product.getPicUrl());
		holder.discountPrice.setText(product.getShop());
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The check state is recomputed on every bind because rows are recycled; otherwise a
		// recycled row would keep the previous row's check.
		holder.checkBox.setChecked(selected.contains(product.getSku()));
		String url = product.getTitle();
		// Skips a reload when the image tag already holds this URL.
		if (TextUtils.isEmpty(url) || !url.equals(holder.imageView.getTag())) {
			ImageLoader.getInstance().displayImage(url, holder.imageView, ((TorvezoApplication) mContext.getApplicationContext()).getDisplayOptions(), new HistoryImageStateListener(this, holder));
		}
		// The tag is set even for an empty url, so an empty url loads every time while a repeated
		// non-empty one is skipped.
		holder.imageView.setTag(url);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = inflater.inflate(R.layout.history_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.index_item_img);
		holder.name = (TextView) view.findViewById(R.id.index_item_name);
		holder.costPrice = (TextView) view.findViewById(R.id.index_item_costPrice);
		holder.discountPrice = (TextView) view.findViewById(R.id.index_item_discountPrice);
		holder.checkBox = (CheckBox) view.findViewById(R.id.history_item_check);
		view.setTag(holder);
		return view;
	}

	/**
	 * Shows or hides the rows' check boxes.
	 */
	void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	void toggleSelection(String sku) {
		// remove returns false when the sku was absent, so one call flips it: an absent sku is
		// added and a present one removed.
		if (!selected.remove(sku)) {
			selected.add(sku);
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects the sku ("infoid") of every row.
	 */
	void selectAll() {
		Cursor cursor = getCursor();
		// This rewinds to before the first row so the loop visits every row. The cursor is left
		// past the end, which is harmless because CursorAdapter moves to the needed position
		// before each bind.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			selected.add(cursor.getString(cursor.getColumnIndex("infoid")));
		}
		notifyDataSetChanged();
	}

	void clearSelection() {
		selected.clear();
		notifyDataSetChanged();
	}

	// Each sku has one browse row, so all rows are selected when the counts match; an empty list
	// has nothing selected.
	boolean isAllSelected() {
		return !selected.isEmpty() && selected.size() == getCount();
	}

	boolean isNoneSelected() {
		return selected.isEmpty();
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView costPrice;
		TextView discountPrice;
		CheckBox checkBox;
	}
}
