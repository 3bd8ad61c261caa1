/*
 * Takes the note list from a what=1 message, stores it on the fragment as its cache, and binds it
 * to the category grid through a new adapter. Other message codes are ignored.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

import com.torvezo.activity.fragment.adapter.CategoryGridAdapter2;

import java.util.ArrayList;

final class TeHandler extends Handler {

	TeHandler(TeFragment teFragment) {
		this.fragment = teFragment;
	}

	final TeFragment fragment;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.fragment.items = ((ArrayList) msg.obj);
			CategoryGridAdapter2 adapter = new CategoryGridAdapter2(this.fragment.getActivity(),
                    fragment.items);
	        this.fragment.categoryGrid.setAdapter(adapter);
	        break;
		default:
			break;
		}
	}
}
