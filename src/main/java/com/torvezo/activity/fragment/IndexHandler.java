/*
 * Handler that starts the index loader with id 0 on any message, unless the fragment is detached.
 * initLoader reuses an existing loader with that id rather than restarting it.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class IndexHandler extends Handler {

    final IndexFragment fragment;

    IndexHandler(IndexFragment indexFragment) {
      fragment = indexFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
      if(fragment.isDetached()) {
        return;
      }
      fragment.getActivity().getSupportLoaderManager().initLoader(0, null, fragment);
    }
  }
