/*
 * Checks that SapaAppInfo keeps its ports, port counts and actions when it passes through a Parcel
 * and through Intent extras. It also checks that the constructor refuses meta-data with a missing
 * key, an unknown category or no meta-data at all. synth builds a known info object from
 * SapaAppServiceTest's meta-data helpers. throughParcel writes any Parcelable to a Parcel and
 * reads it back with the given CREATOR.
 */
package com.samsung.android.sdk.professionalaudio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.SparseArray;

import com.samsung.android.sdk.professionalaudio.SapaPort;

import org.apache.http.impl.cookie.DateParseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SapaAppInfoTest {
    /**
     * Adds three ports named with the instance id as prefix (audio in, MIDI in and audio out) and
     * two actions under keys 0 and 1.
     */
    static SapaAppInfo synth() throws DateParseException {
        SapaAppInfo info = new SapaAppInfo(SapaAppServiceTest.resolveInfo("com.example.synth",
                SapaAppServiceTest.metaData("instrument")));
        info.setInstanceId("com.example.synth_1");
        info.addPort(new SapaPort("com.example.synth_1:in_1", SapaPort.SIGNAL_TYPE_AUDIO, SapaPort.INOUT_TYPE_IN));
        info.addPort(new SapaPort("com.example.synth_1:midi_in", SapaPort.SIGNAL_TYPE_MIDI, SapaPort.INOUT_TYPE_IN));
        info.addPort(new SapaPort("com.example.synth_1:out_1", SapaPort.SIGNAL_TYPE_AUDIO, SapaPort.INOUT_TYPE_OUT));
        SparseArray actions = new SparseArray();
        actions.put(0, new SapaActionInfo("play"));
        actions.put(1, new SapaActionInfo("stop"));
        info.setActions(actions);
        return info;
    }

    /**
     * The value must implement Parcelable, or the cast throws ClassCastException. Rewinding to
     * position 0 before reading is required, because otherwise the creator would start reading
     * from the end of the written data.
     */
    static <T> T throughParcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        ((android.os.Parcelable) value).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void appInfoSurvivesAParcelAndAnIntent() throws Exception {
        SapaAppInfo info = synth();
        SapaAppInfo copy = (SapaAppInfo) throughParcel(info, SapaAppInfo.CREATOR);
        assertEquals(info, copy);
        // The counts of 1, 1, 1 and 0 follow from the three ports that synth adds.
        assertEquals(1, copy.getAudioInputPortCount());
        assertEquals(1, copy.getMidiInputPortCount());
        assertEquals(1, copy.getAudioOutputPortCount());
        assertEquals(0, copy.getMidiOutputPortCount());
        // getPortByName takes the short name after the colon, not the full name.
        assertEquals(SapaPort.SIGNAL_TYPE_MIDI, copy.getPortByName("midi_in").getSignalType());
        assertNotNull(copy.getActionInfo("stop"));
        assertNull(copy.getActionInfo("record"));

        Intent intent = new Intent("com.example.synth.SERVICE");
        SapaAppInfo.setSapaAppInfo(intent, info);
        SapaAppInfo.setInstanceId(intent, "com.example.synth_1", "com.example.synth");
        SapaAppInfo.setState(intent, SapaAppInfo.STATE_ACTIVATING);
        Intent received = (Intent) throughParcel(intent, Intent.CREATOR);
        // Without this class loader, reading the SapaAppInfo extra back out of the unparceled
        // Intent could not resolve its class.
        received.setExtrasClassLoader(SapaAppInfo.class.getClassLoader());
        assertEquals(info, SapaAppInfo.getAppInfo(received));
        assertEquals("com.example.synth_1", SapaAppInfo.getApp(received).getInstanceId());
        assertEquals("com.example.synth", SapaAppInfo.getApp(received).getPackageName());
        assertEquals(SapaAppInfo.STATE_ACTIVATING, SapaAppInfo.getState(received));
        // An Intent with no extras gives a null instance id and a state of -1.
        assertNull(SapaAppInfo.getApp(new Intent()).getInstanceId());
        assertEquals(-1, SapaAppInfo.getState(new Intent()));
        // A port carries no file descriptor, so an Intent with one may leave the process.
        assertFalse(new Intent().putExtra("port", info.getPortByName("in_1")).hasFileDescriptors());
    }

    @Test
    public void metaDataWithAMissingKeyOrAnUnknownCategoryIsRefused() {
        Bundle missing = SapaAppServiceTest.metaData("effect");
        // Removing the backgroundservice key makes the constructor throw DateParseException.
        missing.remove(SapaAppServiceTest.META + "backgroundservice");
        assertThrows(DateParseException.class,
                () -> new SapaAppInfo(SapaAppServiceTest.resolveInfo("com.example.synth", missing)));
        // The category is matched case-sensitively: "effect" is accepted elsewhere in these tests,
        // but "Effect" is refused.
        assertThrows(DateParseException.class, () -> new SapaAppInfo(
                SapaAppServiceTest.resolveInfo("com.example.synth", SapaAppServiceTest.metaData("Effect"))));
        assertThrows(DateParseException.class,
                () -> new SapaAppInfo(SapaAppServiceTest.resolveInfo("com.example.synth", null)));
    }
}
