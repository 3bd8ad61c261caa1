package com.torvezo.search;

import android.os.Handler;
import android.os.Message;

/**
 * Created with no Looper argument, so messages run on the thread that built the panel.
 */
final class SearchHandler extends Handler {
	final SearchPanel panel;

	SearchHandler(SearchPanel s) {
		panel = s;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// posted shortly after the panel opens to bring up the keyboard
		case 1301:
			panel.toggleSoftInput(true);
			break;
		}
	}
}
