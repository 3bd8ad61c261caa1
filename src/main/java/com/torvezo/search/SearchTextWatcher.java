/*
 * Reacts to every edit in the search field. It skips one call after a programmatic clear, switches
 * between history and suggestions, and on non-blank text starts a new suggestion task after
 * cancelling the previous one. All the state it reads and changes lives on the SearchPanel.
 */
package com.torvezo.search;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	final SearchPanel panel;

	SearchTextWatcher(SearchPanel s) {
		panel = s;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// The flag is consumed here, so only the one edit right after resetInput is skipped.
		if (panel.ignoreTextChange) {
			panel.ignoreTextChange = false;
			return;
		}
		String text = editable.toString();
		CharacterStyle[] spans = editable.getSpans(0, editable.length(), CharacterStyle.class);
		panel.clearButton.setVisibility(View.VISIBLE);
		// When the text carries any character-style span, only the button is updated and no query
		// starts. start becomes the latest span start and end the earliest span end.
		if (spans != null && spans.length > 0) {
			int start = -1;
			int end = editable.length();
			for (int i = 0; i < spans.length; i++) {
				int spanStart = editable.getSpanStart(spans[i]);
				int spanEnd = editable.getSpanEnd(spans[i]);
				if (spanStart > start) {
					start = spanStart;
				}
				if (spanEnd < end) {
					end = spanEnd;
				}
			}
			if (start <= 0 && end > editable.length()) {
				panel.updateSearchButton(false);
			} else {
				panel.updateSearchButton(true);
			}
		} else if (text.length() == 0) {
			panel.showHistory(false);
			panel.clearButton.setVisibility(View.GONE);
		} else {
			// All whitespace is removed from the query, so "a b" is sent as "ab" and
			// whitespace-only text counts as empty.
			String query = text.replaceAll("\\s", "");
			if (query.trim().length() == 0) {
				panel.showHistory(false);
				panel.clearButton.setVisibility(View.GONE);
			} else {
				panel.updateSearchButton(true);
				panel.clearButton.setVisibility(View.VISIBLE);
				panel.historyList.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(query)) {
					// Each non-blank edit cancels the previous task before starting its own, so
					// only the newest query can fill the suggestion list.
					panel.cancelSearchTask();
					panel.searchTask = panel.new SearchTask();
					panel.searchTask.execute(new String[] { query });
				}
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// ignored
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// ignored
	}
}
