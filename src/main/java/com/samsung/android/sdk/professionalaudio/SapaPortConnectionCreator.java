/*
 * Parcelable creator for SapaPortConnection; the package-private Parcel constructor reads the
 * source port and then the destination port, matching writeToParcel's order.
 */
package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

class SapaPortConnectionCreator implements Parcelable.Creator<SapaPortConnection> {
    public SapaPortConnection createFromParcel(Parcel in) {
        return new SapaPortConnection(in);
    }

    public SapaPortConnection[] newArray(int size) {
        return new SapaPortConnection[size];
    }
}
