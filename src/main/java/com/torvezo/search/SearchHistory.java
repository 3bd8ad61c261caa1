/*
 * Stores search terms in SharedPreferences as one comma-joined string under "searcher_history", in
 * the preferences file named after the package. Stored order is oldest to newest with a trailing
 * comma, and getHistory reverses it so callers get newest first. addHistory rewrites the whole
 * string on each call.
 */
package com.torvezo.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SearchHistory {

	private Context context;

	public SearchHistory(Context c) {
		this.context = c;
	}

	private String readHistory() {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString("searcher_history", "");
	}

	public final List<String> getHistory() {
		List<String> history = new ArrayList<String>();
		String historyString = readHistory();
		// An empty value or a lone comma both mean no history; split drops the trailing empty
		// piece.
		if (!TextUtils.isEmpty(historyString) && !",".equals(historyString)) {
			for (String s : historyString.split(",")) {
				history.add(s);
			}
			Collections.reverse(history);
		}
		return history;
	}

	public final void addHistory(String word) {
		// A blank or whitespace-only term is ignored; word must not be null.
		if (word.trim().length() == 0) {
			return;
		}
		List<String> items = new ArrayList<String>();
		String historyString = readHistory();
		if (!TextUtils.isEmpty(historyString) && !",".equals(historyString)) {
			for (String s : historyString.split(",")) {
				// An earlier copy of the word is dropped and the word is appended, moving it to
				// newest. For example, "a,b,c," plus "b" is stored as "a,c,b,", and getHistory
				// then returns [b, c, a].
				if (!s.equals(word)) {
					items.add(s);
				}
			}
			items.add(word);
		} else {
			items.add(word);
		}
		// Only the single oldest entry is removed, which keeps the list at 50 as long as the
		// stored list already held 50 or fewer.
		if (items.size() > 50) {
			items.remove(0);
		}
		StringBuffer buffer = new StringBuffer();
		Iterator<String> it = items.iterator();
		while (it.hasNext()) {
			buffer.append(it.next() + ",");
		}
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("searcher_history", buffer.toString());
		// commit writes synchronously, so the next read sees the new value.
		editor.commit();
	}

	public final void clearHistory() {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("searcher_history");
		editor.commit();
	}
}
