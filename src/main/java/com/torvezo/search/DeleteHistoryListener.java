package com.torvezo.search;

import android.view.View;

import com.torvezo.R;
import com.torvezo.util.ToastUtil;

import java.util.ArrayList;

/**
 * Footer button: wipes stored history, swaps in an empty adapter so old rows vanish and shows the
 * empty state.
 */
final class DeleteHistoryListener implements View.OnClickListener {
	final SearchPanel panel;

	DeleteHistoryListener(SearchPanel s) {
		panel = s;
	}

	@Override
	public final void onClick(View v) {
		panel.history.clearHistory();
		panel.historyList.setAdapter(new HistoryAdapter(panel.context, new ArrayList<String>()));
		panel.showHistory(false);
		ToastUtil.show(panel.context.getResources().getString(R.string.search_delete_history_toast), panel.context);
	}
}
