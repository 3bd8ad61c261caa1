/*
 * Handles taps on an index category list: item rows log "index_cate_source" and open the detail
 * screen for the ItemBean on their R.id.bottom tag.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.torvezo.view.NextPageFooter;
import com.umeng.analytics.MobclickAgent;

final class IndexCateItemClickListener implements AdapterView.OnItemClickListener {

    final IndexCateFragment fragment;

    IndexCateItemClickListener(IndexCateFragment indexCateFragment) {
      fragment = indexCateFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // A footer tap opens no detail screen; in footer state 1 it reloads the page for cateId.
      if (view != fragment.footerView.getFooterView()) {
        MobclickAgent.onEvent(fragment.getActivity(), "index_cate_source");
        final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else if (NextPageFooter.STATE_ERROR == fragment.footerView.getState()) {
        // cateId goes along with page, so the retry reloads the same category's page without
        // changing either value.
        fragment.loadPage(fragment.page, fragment.cateId);
      }
    }
  }
