/*
 * Parses the getallconnections reply into a list of input and output port-name pairs. The base
 * class keeps the parsed JSON in mReply, getConnections walks its "connections" array in order,
 * and each element becomes an immutable OneConnection.
 */
package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getallconnections: "connections", an array of {"input":..., "output":...} port names.
 */
class ApaGetAllConnectionsCommandResult extends ApaCommandResult {
    ApaGetAllConnectionsCommandResult(String reply) {
        super(reply);
    }

    /**
     * Returns null when the reply carries no connection list.
     */
    List<OneConnection> getConnections() {
        // A missing or non-array "connections" value gives null, while an empty array gives an
        // empty list.
        JSONArray connections = mReply.optJSONArray("connections");
        if (connections == null) {
            return null;
        }
        List<OneConnection> ret = new ArrayList<OneConnection>();
        for (int i = 0; i < connections.length(); i++) {
            JSONObject connection = connections.optJSONObject(i);
            // optString gives "" for an element lacking "input" or "output", so such a pair is
            // kept with an empty name.
            ret.add(new OneConnection(connection.optString("input"), connection.optString("output")));
        }
        return ret;
    }

    static final class OneConnection {
        private final String mInput;
        private final String mOutput;

        OneConnection(String input, String output) {
            mInput = input;
            mOutput = output;
        }

        String getInput() {
            return mInput;
        }

        String getOutput() {
            return mOutput;
        }
    }
}
