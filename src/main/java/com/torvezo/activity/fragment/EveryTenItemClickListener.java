package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemExtra;
import com.umeng.analytics.MobclickAgent;

final class EveryTenItemClickListener implements AdapterView.OnItemClickListener {

    final EveryTenFragment fragment;

    EveryTenItemClickListener(EveryTenFragment everyTenFragment) {
      fragment = everyTenFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // In footer state 1, a footer tap retries fragment.page instead of opening a detail screen.
      if (!(1 == fragment.footerView.getState() && view == fragment.footerView.getFooterView())) {
        MobclickAgent.onEvent(fragment.getActivity(), "index_ten_source");
        // Rows here carry an ItemExtra under R.id.bottom, not a plain ItemBean.
        final ItemExtra item = (ItemExtra) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else {
        fragment.loadPage(fragment.page);
      }
    }
  }
