/*
 * Handles taps on the every-ten list. Its item rows carry an ItemExtra, not an ItemBean, under
 * R.id.bottom, and each tap on one logs "index_ten_source" before the detail screen opens.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemExtra;
import com.torvezo.view.NextPageFooter;
import com.umeng.analytics.MobclickAgent;

final class EveryTenItemClickListener implements AdapterView.OnItemClickListener {

    final EveryTenFragment fragment;

    EveryTenItemClickListener(EveryTenFragment everyTenFragment) {
      fragment = everyTenFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A footer tap opens no detail screen; in footer state 1 it retries fragment.page.
      if (view != fragment.footerView.getFooterView()) {
        MobclickAgent.onEvent(fragment.getActivity(), "index_ten_source");
        // The ItemExtra goes to the same DetailActivity.start that the sibling listeners call with
        // an ItemBean.
        final ItemExtra item = (ItemExtra) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else if (NextPageFooter.STATE_ERROR == fragment.footerView.getState()) {
        fragment.loadPage(fragment.page);
      }
    }
  }
