/*
 * Parcelable creator for SapaPort; its Parcel constructor reads the fields in writeToParcel's
 * order, so the two must change together.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

class SapaPortCreator implements Parcelable.Creator<SapaPort> {
    public SapaPort createFromParcel(Parcel in) {
        return new SapaPort(in);
    }

    public SapaPort[] newArray(int size) {
        return new SapaPort[size];
    }
}
