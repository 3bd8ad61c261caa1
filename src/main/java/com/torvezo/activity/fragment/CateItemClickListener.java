/*
 * Routes taps on the category list: an item row logs the "cate_source" analytics event and opens
 * the detail screen for its ItemBean. A tap on the footer retries loading the current page and
 * category only when the footer is in its error state.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.view.NextPageFooter;
import com.umeng.analytics.MobclickAgent;

final class CateItemClickListener implements AdapterView.OnItemClickListener {

    final CateFragment fragment;

    CateItemClickListener(CateFragment cateFragment) {
      fragment = cateFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The footer is recognised by view identity, so every other row must carry its ItemBean
      // under the R.id.bottom tag.
      if (view != fragment.footerView.getFooterView()) {
        MobclickAgent.onEvent(fragment.getActivity(), "cate_source");
        final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else if (NextPageFooter.STATE_ERROR == fragment.footerView.getState()) {
        fragment.reloadCates(fragment.page, fragment.cateType);
      }
    }
  }
