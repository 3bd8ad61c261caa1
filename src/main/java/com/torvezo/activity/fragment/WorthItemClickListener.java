/*
 * Handles taps on the worth list: item rows open the detail screen for the ItemBean on their
 * R.id.bottom tag. The footer is recognised by identity against the view the footer holder
 * returns.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.view.NextPageFooter;
import com.umeng.analytics.MobclickAgent;

final class WorthItemClickListener implements AdapterView.OnItemClickListener {

    final WorthFragment fragment;

    WorthItemClickListener(WorthFragment worthFragment) {
      fragment = worthFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A click on the footer in state 1 retries loading the current page
      if (view != fragment.footerView.getFooterView()) {
        // Logged under the event name "index_cate_source", the same one the index category list
        // uses.
        MobclickAgent.onEvent(fragment.getActivity(), "index_cate_source");
        final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else if (NextPageFooter.STATE_ERROR == fragment.footerView.getState()) {
        fragment.loadPage(fragment.page);
      }
    }
  }
