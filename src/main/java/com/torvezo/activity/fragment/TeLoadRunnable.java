/*
 * Background job that reads the bundled asset t.json, parses it into a list of Notes with a
 * CategoryListParser, and posts that list to the fragment's handler as a what=1 message.
 */
package com.torvezo.activity.fragment;

import android.content.res.AssetManager;
import android.os.Message;

import com.torvezo.android.lib.util.streams.StreamUtils;
import com.torvezo.model.Note;
import com.torvezo.parser.CategoryListParser;

import java.util.List;

final class TeLoadRunnable implements Runnable {

	TeLoadRunnable(TeFragment teFragment) {
		this.fragment = teFragment;
	}

	final TeFragment fragment;

	@Override
	public final void run() {
		try {
			String json = StreamUtils.readToString(this.fragment.getActivity().getAssets().open("t.json", AssetManager.ACCESS_BUFFER));
			CategoryListParser parser = new CategoryListParser();
			List<Note> list = parser.parseList(json);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = list;
			this.fragment.handler.sendMessage(msg);
		} catch (Exception e) {
			// On any exception no message is posted, so the grid gets no adapter.
			e.getMessage();
		}
	}
}
