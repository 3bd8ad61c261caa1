package com.torvezo.search;

import android.view.View;

import com.torvezo.R;
import com.torvezo.util.ToastUtil;

import java.util.ArrayList;

/**
 * Footer button: wipes stored history, shows the empty state and swaps in an empty adapter so old
 * rows vanish.
 */
final class DeleteHistoryListener implements View.OnClickListener {
	final SearchPanel panel;

	DeleteHistoryListener(SearchPanel s) {
		panel = s;
	}

	@Override
	public final void onClick(View v) {
		panel.history.clearHistory();
		panel.showHistory(false);
		panel.historyList.setAdapter(new HistoryAdapter(panel.context, new ArrayList<String>()));
		ToastUtil.show(panel.context.getResources().getString(R.string.search_delete_history_toast), panel.context);
	}
}
