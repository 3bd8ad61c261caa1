/*
 * For message what 1, wraps the Note list carried in obj in a CategoryGridAdapter and sets it on
 * the activity's grid view; other message codes are ignored.
 */
package com.torvezo.activity;

import android.os.Handler;
import android.os.Message;

import com.torvezo.activity.fragment.adapter.CategoryGridAdapter;
import com.torvezo.model.Note;

import java.util.ArrayList;

final class CategoryHandler extends Handler {
    final CategoryActivity activity;

    CategoryHandler(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1:
                // The cast needs obj to be an ArrayList of Note. An object that is not an
                // ArrayList throws ClassCastException.
                ArrayList<Note> notes = (ArrayList<Note>) msg.obj;
                CategoryGridAdapter adapter = new CategoryGridAdapter(activity, notes);
                activity.gridView.setAdapter(adapter);
                break;
        }
    }
}
