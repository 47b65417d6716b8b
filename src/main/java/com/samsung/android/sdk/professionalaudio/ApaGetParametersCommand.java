/*
 * Builds the getparameters command; ApaGetParametersCommandResult turns its reply into a
 * SapaService.Parameters.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Reads the running service's parameters.
 */
class ApaGetParametersCommand extends ApaCommand {
    ApaGetParametersCommand() {
        super("getparameters");
    }

    @Override
    ApaCommandResult newResult(String reply) {
        return new ApaGetParametersCommandResult(reply);
    }
}
