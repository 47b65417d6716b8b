/*
 * Copies the getparameters reply fields into a new SapaService.Parameters.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Reply of getparameters: "latency", "samplerate", "buffersize" and "availableprocessorcount".
 */
class ApaGetParametersCommandResult extends ApaCommandResult {
    ApaGetParametersCommandResult(String reply) {
        super(reply);
    }

    SapaService.Parameters getParameters() {
        SapaService.Parameters parameters = new SapaService.Parameters();
        // Latency falls back to null when absent, while the three integer fields below fall back
        // to 0 through optInt.
        parameters.setLatency(mReply.optString("latency", null));
        parameters.setSampleRate(mReply.optInt("samplerate"));
        parameters.setBufferSize(mReply.optInt("buffersize"));
        parameters.setAvailableSapaProcessorCount(mReply.optInt("availableprocessorcount"));
        return parameters;
    }
}
