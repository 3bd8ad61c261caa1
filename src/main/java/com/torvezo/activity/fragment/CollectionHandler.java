/*
 * Handler that ignores message content: every message starts the collection loader with id 2 on
 * the activity's loader manager, unless the fragment is already detached.
 */
package com.torvezo.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class CollectionHandler extends Handler {

    final CollectionFragment fragment;

    CollectionHandler(CollectionFragment collectionFragment) {
      fragment = collectionFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
      if (fragment.isDetached()) {
        return;
      }
      fragment.getActivity().getSupportLoaderManager().initLoader(2, null, fragment);
    }
  }
