package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.view.NextPageFooter;
import com.umeng.analytics.MobclickAgent;

final class IndexItemClickListener implements AdapterView.OnItemClickListener {

    final IndexFragment fragment;

    IndexItemClickListener(IndexFragment indexFragment) {
      fragment = indexFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Positions 0 and 1 are the list headers, the category row and the shop row
      if (position > 1) {
        // A footer tap in state 1 refreshes the data rather than
        // opening a detail screen.
        if (view != fragment.footerView.getFooterView()) {
          MobclickAgent.onEvent(fragment.getActivity(), "index_source");
          // Each row view must carry an ItemBean under R.id.bottom, or this cast throws.
          final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
          DetailActivity.start(fragment.getActivity(), item);
        } else if (NextPageFooter.STATE_ERROR == fragment.footerView.getState()) {
          fragment.refreshData();
        }
      }
    }
  }
