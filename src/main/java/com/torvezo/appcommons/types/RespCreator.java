/*
 * Rebuilds Resp objects from a Parcel through Resp's protected constructor and allocates Resp
 * arrays.
 */
package com.torvezo.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

final class RespCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Resp(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Resp[size];
    }

}
