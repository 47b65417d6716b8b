package com.samsung.android.sdk.professionalaudio;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The daemon's reply to a control command: a JSON object whose "result" says whether the command
 * succeeded, with the data asked for beside it. A reply that is null or not JSON is a failure.
 */
class ApaCommandResult {
    private static final String TAG = "SapaServiceFramework";
    /**
     * Null when the reply was null or was not a JSON object.
     */
    final JSONObject mReply;

    ApaCommandResult(String reply) {
        JSONObject json = null;
        if (reply != null) {
            try {
                json = new JSONObject(reply);
            } catch (JSONException e) {
                Log.e(TAG, "invalid reply " + reply);
            }
        }
        mReply = json;
    }

    boolean result() {
        // A null reply or a missing "result" counts as failure.
        return mReply != null && mReply.optBoolean("result");
    }
}
