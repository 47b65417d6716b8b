package com.samsung.android.sdk.professionalaudio;

/**
 * Sets the transport timeout, in seconds.
 */
class ApaSetTransportTimeoutCommand extends ApaCommand {
    ApaSetTransportTimeoutCommand(double timeout) {
        super("settransporttimeout");
        // A NaN or infinite timeout makes addArgument throw IllegalArgumentException.
        addArgument("timeout", timeout);
    }
}
