/*
 * Opens the detail screen for a tapped collection row, reading its ItemBean from the R.id.bottom
 * tag. Unlike the paged lists, it makes no footer check and logs no analytics event.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;

final class CollectionItemClickListener implements AdapterView.OnItemClickListener {

    final CollectionFragment fragment;

    CollectionItemClickListener(CollectionFragment collectionFragment) {
      fragment = collectionFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ItemBean item = (ItemBean) view.getTag(R.id.bottom);
      DetailActivity.start(fragment.getActivity(), item);
    }
  }
