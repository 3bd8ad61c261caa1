/*
 * Holds a view saved state that carries the current tab's tag through a Parcel.
 */
package com.torvezo.fragment;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Tabs of fragments; its saved state keeps the current tab's tag.
 */
public class FragmentTabManger {

    static class SavedState extends View.BaseSavedState {
        String curTab;

        SavedState(Parcel in) {
            super(in);
            // The tag is read after the superclass state, in the same order writeToParcel writes
            // it; changing either order would misread the parcel.
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
