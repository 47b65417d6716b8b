package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

/** The SapaPortConnection class is used to represent port connections.
 */
public final class SapaPortConnection implements Parcelable {

    /** The API level of the SapaPortConnection class. */
    public static final int API_LEVEL = 2;

    private SapaPort mSourcePort;

    private SapaPort mDestinationPort;

    /** Returns the SapaPortConnection Object.
     * @param src a string of the SRC port.
     * @param dst a string of the DST port.
     */
    public SapaPortConnection(String src, String dst) {
        // Port types here are fixed, audio output for the source and audio input for the
        // destination, whatever the names denote. Null names throw IllegalArgumentException from
        // SapaPort.
        mSourcePort = new SapaPort(src,
                SapaPort.SIGNAL_TYPE_AUDIO,
                SapaPort.INOUT_TYPE_OUT);
        mDestinationPort = new SapaPort(dst,
                SapaPort.SIGNAL_TYPE_AUDIO,
                SapaPort.INOUT_TYPE_IN);
    }

    /** Returns the SapaPortConnection Object.
     * @param src a SapaPort of the SRC port.
     * @param dst a SapaPort of the DST port.
     */
    public SapaPortConnection(SapaPort src, SapaPort dst) {
        // Null ports are accepted; the name getters return null for them, and equals returns
        // false.
        mSourcePort = src;
        mDestinationPort = dst;
    }

    /** Returns the source port's full name.
     * @return the source port full name.
     * @see SapaPort#getFullName()*/
    public String getSourcePortName() {
        return mSourcePort != null ?
                mSourcePort.getFullName() :
                null;
    }

    /** Returns the source port.
     * @return the source port.
     * @see SapaPort */
    public SapaPort getSourcePort() {
        return mSourcePort;
    }

    /** Returns the destination port's full name.
     * @return the destination port full name.
     * @see SapaPort#getFullName()*/
    public String getDestinationPortName() {
        return mDestinationPort != null ?
                mDestinationPort.getFullName() :
                null;
    }

    /** Returns the destination port.
     * @return the destination port.
     * @see SapaPort */
    public SapaPort getDestinationPort() {
        return mDestinationPort;
    }

    /**
     * @param obj is the object to be compared for equality with this SapaPortConnection.
     * @return true if this Object has the same source and destination port full names as the object otherwise false. */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        if (obj instanceof SapaPortConnection) {
            SapaPortConnection sapaConnection = (SapaPortConnection) obj;

            // Only full names are compared, not signal or direction. A null port or null name on
            // either side makes the result false, even against itself through a separate equal
            // instance.
            return ((this.mSourcePort != null)
                    && (this.mSourcePort.getFullName() != null)
                    && (sapaConnection.getSourcePort() != null)
                    && this.mSourcePort.getFullName().equals(sapaConnection.getSourcePort().getFullName()))
                    && ((this.mDestinationPort != null)
                    && (this.mDestinationPort.getFullName() != null)
                    && (sapaConnection.getDestinationPort() != null)
                    && this.mDestinationPort.getFullName().equals(sapaConnection.getDestinationPort().getFullName()));
        } else {
            return false;
        }
    }

    /**
     * not designed
     */
    @Override
    public int hashCode() {
        // Every connection hashes to 42 when assertions are off, so it stays consistent with
        // equals.
        assert false : "hashCode not designed";
        return 42;
    }

    ///////// implementation of Parcelable /////////////

    public static final Parcelable.Creator<SapaPortConnection> CREATOR = new SapaPortConnectionCreator();

    @Override
    public int describeContents() {
        return 10010;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Source is written before destination, matching the read order in
        // SapaPortConnection(Parcel).
        out.writeParcelable (mSourcePort, 0);
        out.writeParcelable (mDestinationPort, 0);
    }

    SapaPortConnection (Parcel in) {
        // SapaPort's own class loader is passed so the nested ports can be found when
        // unparcelling.
        ClassLoader loader = SapaPort.class.getClassLoader();

        mSourcePort = in.readParcelable (loader);
        mDestinationPort = in.readParcelable (loader);
    }
}
