/*
 * Key listener for TransitionDialog that consumes search key events and lets every other key pass
 * to the dialog's default handling.
 */
package com.torvezo.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {

    final TransitionDialog dialog;

    SearchKeyListener(TransitionDialog dialog) {
        this.dialog = dialog;
    }
    public final boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;
    }
}
