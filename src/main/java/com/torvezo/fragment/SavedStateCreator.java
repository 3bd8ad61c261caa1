/*
 * Lets Android rebuild FragmentTabManger.SavedState from a Parcel by passing it to the SavedState
 * parcel constructor, and allocates typed arrays of it.
 */
package com.torvezo.fragment;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator
        implements Parcelable.Creator<FragmentTabManger.SavedState>
{
    @Override
    public final FragmentTabManger.SavedState createFromParcel(Parcel parcel)
    {
        return new FragmentTabManger.SavedState(parcel);
    }

    @Override
    public final FragmentTabManger.SavedState[] newArray(int i)
    {
        return new FragmentTabManger.SavedState[i];
    }
}
