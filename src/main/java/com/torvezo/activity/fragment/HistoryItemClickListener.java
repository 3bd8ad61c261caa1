/*
 * Handles taps in the history list in two modes. Outside edit mode a tap opens the row's ItemBean
 * in the detail screen; in edit mode it toggles that item's selection by SKU and refreshes the
 * select-all control.
 */
package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.R;
import com.torvezo.activity.DetailActivity;
import com.torvezo.model.ItemBean;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final HistoryFragment fragment;

    HistoryItemClickListener(HistoryFragment historyFragment) {
      fragment = historyFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ItemBean item = (ItemBean) view.getTag(R.id.bottom);
      if (fragment.editMode) {
        fragment.adapter.toggleSelection(item.getSku());
        // After the toggle, three cases apply. All selected shows the cancel-select label with the
        // button enabled; none selected shows select-all with the button disabled; any other count
        // shows select-all with the button enabled.
        if (fragment.adapter.isAllSelected()) {
          fragment.selectAllButton.setEnabled(true);
          fragment.selectAllText.setText(R.string.history_cancel_select);
          fragment.selectAllButton.setEnabled(true);
        } else if (fragment.adapter.isNoneSelected()) {
          fragment.selectAllButton.setEnabled(false);
          fragment.selectAllText.setText(R.string.history_all_select);
          fragment.selectAllButton.setEnabled(false);
        } else {
          fragment.selectAllText.setText(R.string.history_all_select);
          fragment.selectAllButton.setEnabled(true);
        }
      } else {
        DetailActivity.start(fragment.getActivity(), item);
      }
    }
  }
