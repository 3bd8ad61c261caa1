/*
 * Opens the detail screen for every tap on the new-data list after logging "index_new_source".
 * There is no footer or header check, so each row must carry an ItemBean under the R.id.bottom
 * tag.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.umeng.analytics.MobclickAgent;

final class IndexNewDataItemClickListener implements AdapterView.OnItemClickListener {

    final IndexNewDataFragment fragment;

    IndexNewDataItemClickListener(IndexNewDataFragment indexNewDataFragment) {
      fragment = indexNewDataFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      MobclickAgent.onEvent(fragment.getActivity(), "index_new_source");
      final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
      DetailActivity.start(fragment.getActivity(), item);
    }
  }
