/*
 * Item click listener for the push list: each tap logs the "push_list_source" analytics event,
 * then opens the detail screen with the item bean for that row.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.umeng.analytics.MobclickAgent;

final class PushItemClickListener implements AdapterView.OnItemClickListener {

	PushItemClickListener(PushFragment pushFragment) {
		this.fragment = pushFragment;
	}

	final PushFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this.fragment.getActivity(), "push_list_source");
		// The bean is read from the clicked view's tag under R.id.bottom, not from the adapter
		// position, so each row view must carry this tag.
		ItemBean bean = (ItemBean) view.getTag(R.id.bottom);
		DetailActivity.start(this.fragment.getActivity(), bean);
	}
}
