/*
 * Parses the getports reply into OnePort entries, one per element of the "ports" array and in
 * array order. Each entry holds the port's full name and whether it is a MIDI port and an input
 * port.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getports: "ports", an array of {"name":..., "midi":..., "input":...}.
 */
class ApaGetPortsCommandResult extends ApaCommandResult {
    ApaGetPortsCommandResult(String reply) {
        super(reply);
    }

    /**
     * Returns null when the reply carries no port list.
     */
    List<OnePort> getPorts() {
        // A missing or non-array "ports" value gives null, while an empty array gives an empty
        // list.
        JSONArray ports = mReply.optJSONArray("ports");
        if (ports == null) {
            return null;
        }
        List<OnePort> ret = new ArrayList<OnePort>();
        for (int i = 0; i < ports.length(); i++) {
            JSONObject port = ports.optJSONObject(i);
            // Missing fields fall back to defaults: an empty name, and false for both flags, so
            // such a port reads as neither MIDI nor input.
            ret.add(new OnePort(port.optString("name"), port.optBoolean("midi"), port.optBoolean("input")));
        }
        return ret;
    }

    static final class OnePort {
        private final String mPort;
        private final boolean mIsMidi;
        private final boolean mIsInput;

        OnePort(String port, boolean isMidi, boolean isInput) {
            mPort = port;
            mIsMidi = isMidi;
            mIsInput = isInput;
        }

        String getPort() {
            return mPort;
        }

        boolean isMidiPort() {
            return mIsMidi;
        }

        boolean isInputPort() {
            return mIsInput;
        }
    }
}
