/*
 * Reads the bundled asset cate.txt into a string, parses it into a SearchConfig and posts it to
 * the fragment's handler as a message with what set to 1, so the lists are built on the handler's
 * thread.
 */
package com.torvezo.activity.fragment;

import android.content.res.AssetManager;
import android.os.Message;

import com.torvezo.android.lib.util.streams.StreamUtils;
import com.torvezo.model.SearchConfig;
import com.torvezo.parser.SearchKeyParser;

final class CateFileLoader implements Runnable {

	CateFileLoader(SearchCateFragment searchCateFragment) {
		this.fragment = searchCateFragment;
	}

	final SearchCateFragment fragment;

	@Override
	public final void run() {
		// Any exception, such as a missing asset or a parse failure, is swallowed, so no message
		// is sent.
		try {
			String json = StreamUtils.readToString(this.fragment.getActivity().getAssets()
					.open("cate.txt", AssetManager.ACCESS_BUFFER));
			SearchConfig result = SearchKeyParser.parseKeywords(json);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			this.fragment.handler.sendMessage(msg);
			return;
		} catch (Exception e) {
		}
	}
}
