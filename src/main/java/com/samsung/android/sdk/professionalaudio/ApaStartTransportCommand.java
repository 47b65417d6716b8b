package com.samsung.android.sdk.professionalaudio;

/**
 * Starts the transport rolling.
 */
class ApaStartTransportCommand extends ApaCommand {
    /**
     * No arguments: the array is just the command object.
     */
    ApaStartTransportCommand() {
        super("starttransport");
    }
}
