package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;
import com.umeng.analytics.MobclickAgent;

final class IndexCateItemClickListener implements AdapterView.OnItemClickListener {

    final IndexCateFragment fragment;

    IndexCateItemClickListener(IndexCateFragment indexCateFragment) {
      fragment = indexCateFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // In footer state 1, a footer tap reloads the current page for cateId instead.
      if (!(1 == fragment.footerView.getState() && view == fragment.footerView
          .getFooterView())) {
        MobclickAgent.onEvent(fragment.getActivity(), "index_cate_source");
        // Each row view must carry an ItemBean under R.id.bottom, or this cast throws.
        final ItemBean item = (ItemBean) view.getTag(R.id.bottom);
        DetailActivity.start(fragment.getActivity(), item);
      } else {
        fragment.loadPage(fragment.page, fragment.cateId);
      }
    }
  }
