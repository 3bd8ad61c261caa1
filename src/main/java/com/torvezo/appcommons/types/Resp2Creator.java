/*
 * Rebuilds Resp2 objects from a Parcel through Resp2's protected constructor and allocates Resp2
 * arrays.
 */
package com.torvezo.appcommons.types;

import android.os.Parcel;
import android.os.Parcelable;

final class Resp2Creator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Resp2(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Resp2[size];
    }

}
