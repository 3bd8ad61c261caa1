/*
 * Handles taps on the suggestion list. It hides the keyboard, then copies the tapped row's text
 * into the search field, and that edit reaches the panel's text watcher like typing would.
 */
package com.torvezo.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.torvezo.R;

final class PromptClickListener implements OnItemClickListener {
	final SearchPanel panel;

	PromptClickListener(SearchPanel s) {
		panel = s;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		panel.toggleSoftInput(false);
		CharSequence text = ((TextView) view.findViewById(R.id.searcherPromptItemTextView)).getText();
		panel.inputText.setText(text.toString());
	}
}
