package com.torvezo.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.torvezo.model.Note;

final class TeItemClickListener implements AdapterView.OnItemClickListener {
	TeItemClickListener(TeFragment fragment) {
		this.fragment = fragment;
	}

	final TeFragment fragment;

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		Note note = (Note) adapterView.getAdapter().getItem(position);
		// The note's name becomes the title. Its id must be an integer, or Integer.valueOf
		// throws NumberFormatException.
		this.fragment.openCategory(note.getName(), Integer.valueOf(note.getId()));
	}
}
