/*
 * Handler that starts the history loader with id 3 on any message; if the fragment is detached, it
 * returns without doing anything.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler {

    final HistoryFragment fragment;

    HistoryHandler(HistoryFragment historyFragment) {
      fragment = historyFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
      if (fragment.isDetached()) {
        return;
      }
      fragment.getActivity().getSupportLoaderManager().initLoader(3, null, fragment);
    }
  }
