package com.samsung.android.sdk.professionalaudio;

import android.os.Parcel;
import android.os.Parcelable;

/** The SapaPort class is used to represent a port available in the audio server.
 * The port has a full name, a short name, a signal type and an in/out direction.
 */
public final class SapaPort implements Parcelable {
    /** The API level of the SapaPort class. */
    public static final int API_LEVEL = 1;

    /** The signal type is audio. */
    public static final int SIGNAL_TYPE_AUDIO = 1;
    /** The signal type is MIDI. */
    public static final int SIGNAL_TYPE_MIDI = 2;

    /** The inOut type is INPUT port. */
    public static final int INOUT_TYPE_IN = 2;
    /** The inOut type is OUTPUT port. */
    public static final int INOUT_TYPE_OUT = 1;

    private String mPortName;
    private String mFullName;
    private int mSignalType;
    private int mInOutType;

    /**
     * Package-private twin of getName(); both return the part of the full name after the last ':'.
     */
    String getPortName() { return mPortName; }


    /** Returns the port's full name.
     * @return the full name of the port.
     */
    public String getFullName() { return mFullName; }

    /** Returns the port's name, the part of the full name after the last ':'.
     * @return the name of the port.
     * @see SapaPort#getFullName()
     */
    public String getName() { return mPortName; }

    /** Returns the signal type of the port.
     * @return The signal type is audio or MIDI type.
     * @see SIGNAL_TYPE_AUDIO
     * @see SIGNAL_TYPE_MIDI
     */
    public int getSignalType() { return mSignalType; }

    /** Returns the InOut direction of the port.
     * @return The inout type is input or output type.
     * @see INOUT_TYPE_IN
     * @see INOUT_TYPE_OUT
     */
    public int getInOutType() { return mInOutType; }

    /** Returns the SapaPort Object.
     * @param fullName is the name of the port.
     * @param signalType is audio or MIDI type.
     * @param inOutType is input or output type.
     */
    public SapaPort(String fullName, int signalType, int inOutType) {
        // The signal and direction are checked before any field is set, so a rejected call leaves
        // no half-built port.
        if ((signalType != SIGNAL_TYPE_AUDIO) && (signalType != SIGNAL_TYPE_MIDI)) {
            throw new IllegalArgumentException("The signalType parameter is invalid");
        }

        if ((inOutType != INOUT_TYPE_IN) && (inOutType != INOUT_TYPE_OUT)) {
            throw new IllegalArgumentException("The inOutType parameter is invalid");
        }

        mFullName = fullName;
        mSignalType = signalType;
        mInOutType = inOutType;

        try {
            // With no ':' in the name, lastIndexOf gives -1, so the whole full name becomes the
            // port name. A null fullName fails here and is rethrown as IllegalArgumentException.
            mPortName = mFullName.substring(mFullName.lastIndexOf(":") + 1);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("the fullName parameter is null");
        } catch (IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("the fullName parameter is invalid");
        }
    }

    /**
     * @param obj is the object to be compared for equality with this SapaPort.
     * @return true if this Object has the same full name, signal type and inOut type as the object otherwise false. */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // An exact class match keeps equality symmetric; the instanceof test below then always
        // passes.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }

        if (obj instanceof SapaPort) {
            SapaPort sapaPort = (SapaPort) obj;

            // Full names are compared null-safely. The short port name is left out because it is
            // derived from the full name.
            return (((this.mFullName == sapaPort.mFullName) || ((this.mFullName != null) && this.mFullName.equals(sapaPort.mFullName)))
                && (this.mSignalType == sapaPort.mSignalType)
                && (this.mInOutType == sapaPort.mInOutType));
        } else {
            return false;
        }
    }

    /**
     * not designed
     */
    @Override
    public int hashCode() {
        // The assert fires only with assertions enabled. Otherwise every port hashes to 41, so
        // hashed collections still work but put all ports in one bucket.
        assert false : "hashCode not designed";
        return 41;
    }

    ///////// implementation of Parcelable /////////////

    public static final Parcelable.Creator<SapaPort> CREATOR = new SapaPortCreator();

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flag is set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (full name, port name, signal, direction) must match the read order in
        // SapaPort(Parcel).
        out.writeString(mFullName);
        out.writeString(mPortName);
        out.writeInt(mSignalType);
        out.writeInt(mInOutType);
    }

    /**
     * Fields are read back without the checks the public constructor makes, so the parcel content
     * is kept as written.
     */
    SapaPort (Parcel in) {
        mFullName = in.readString();
        mPortName = in.readString();
        mSignalType = in.readInt();
        mInOutType = in.readInt();
    }
}
