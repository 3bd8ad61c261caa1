/*
 * Holds two string values and carries them through an Android Parcel. writeToParcel stores them,
 * and RespCreator rebuilds an instance through the protected Parcel constructor, which reads them
 * back.
 */
package com.torvezo.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.android.lib.util.commons.ParcelUtil;

/**
 * 
 * Response data format
 * 
 */
public class Resp implements Parcelable, BaseResult {

    private String firstValue;
    private String secondValue;

    public static final Parcelable.Creator<Resp> CREATOR = new RespCreator();

    public Resp() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The read order in the Parcel constructor must match this write order, or the two values
        // come back swapped.
        ParcelUtil.writeNullableString(dest, this.firstValue);
        ParcelUtil.writeNullableString(dest, this.secondValue);
    }

    protected Resp(Parcel in) {
        this.firstValue = ParcelUtil.readNullableString(in);
        this.secondValue = ParcelUtil.readNullableString(in);
    }

}
