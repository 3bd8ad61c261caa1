/*
 * Handles a tap on the category grid by taking the Note at the tapped position from the grid's
 * adapter and opening it through the activity's openLoadFragment, using the note's name and its id
 * as an Integer.
 */
package com.torvezo.activity;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.model.Note;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final CategoryActivity activity;

    CategoryItemClickListener(CategoryActivity categoryActivity) {
        activity = categoryActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Note objects, or this cast throws ClassCastException.
        Note note = (Note) parent.getAdapter().getItem(position);
        // The note's id must parse as a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        activity.openLoadFragment(note.getName(), Integer.valueOf(note.getId()));
    }
}
