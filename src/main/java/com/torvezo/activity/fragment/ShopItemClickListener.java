/*
 * Grid item click listener for shops: it reads the Order stored on the row view under the
 * R.id.bottom tag key. If there is one, it logs the "shop_list_source" event and opens the detail
 * screen.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.model.Order;
import com.umeng.analytics.MobclickAgent;

final class ShopItemClickListener implements AdapterView.OnItemClickListener {

	ShopItemClickListener(ShopFragment shopFragment) {
		this.fragment = shopFragment;
	}

	final ShopFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Order order = (Order) view.getTag(R.id.bottom);
		// A view without an Order tag is ignored, so that tap does nothing.
		if (order != null) {
			MobclickAgent.onEvent(this.fragment.getActivity(), "shop_list_source");
			// The detail screen gets a new ItemBean that carries only the order's url, as its
			// category.
			ItemBean bean = new ItemBean();
			bean.setCategory(order.getUrl());
			DetailActivity.start(this.fragment.getActivity(), bean);
		}
	}
}
