/*
 * Identifies a declared action by its id string alone. Equality and hash use only the id, with two
 * null ids counted as equal. A parcel carries just that id, and CREATOR reads it back into a new
 * instance.
 */
package com.samsung.android.sdk.professionalaudio.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An action that an app declares in its SapaAppInfo, so other apps can call it by id.
 */
public final class SapaActionInfo implements Parcelable {
    private final String mId;

    public SapaActionInfo(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SapaActionInfo)) {
            return false;
        }
        SapaActionInfo action = (SapaActionInfo) obj;
        // Null-safe id comparison, kept in step with hashCode so that equal actions land in the
        // same hash bucket.
        return (mId == null) ? action.mId == null : mId.equals(action.mId);
    }

    @Override
    public int hashCode() {
        return (mId == null) ? 0 : mId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the id is written; createFromParcel must read exactly this one string.
        dest.writeString(mId);
    }

    public static final Parcelable.Creator<SapaActionInfo> CREATOR = new Parcelable.Creator<SapaActionInfo>() {
        @Override
        public SapaActionInfo createFromParcel(Parcel in) {
            return new SapaActionInfo(in.readString());
        }

        @Override
        public SapaActionInfo[] newArray(int size) {
            return new SapaActionInfo[size];
        }
    };
}
