package com.samsung.android.sdk.professionalaudio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A control command for the audio daemon, sent as a JSON array: the first object names the
 * command, as in [{"command":"connect"},{"source":"in:capture_1"},{"destination":"out:playback_1"}],
 * and each further object carries one argument.
 */
class ApaCommand {
    /**
     * Element order is the wire order: the command object first, then one object per argument in
     * the order addArgument was called.
     */
    private final JSONArray mCommand = new JSONArray();

    ApaCommand(String name) {
        // Runs in the constructor, so addArgument is final to keep a subclass override from
        // running before the subclass is built.
        addArgument("command", name);
    }

    final void addArgument(String key, Object value) {
        try {
            // A null key or a NaN or infinite double makes put throw.
            mCommand.put(new JSONObject().put(key, value));
        } catch (JSONException e) {
            // Unchecked, so chained setters and subclass constructors need not declare
            // JSONException.
            throw new IllegalArgumentException("invalid argument " + key, e);
        }
    }

    String toJsonString() {
        return mCommand.toString();
    }

    /**
     * Wraps the daemon's reply; commands that read data back return their own result type.
     */
    ApaCommandResult newResult(String reply) {
        // This base result only answers result(); subclasses override to return a parser for their
        // data.
        return new ApaCommandResult(reply);
    }
}
