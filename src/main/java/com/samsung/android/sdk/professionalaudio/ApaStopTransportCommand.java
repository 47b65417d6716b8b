/*
 * Builds the stoptransport command, which takes no arguments.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Stops the transport.
 */
class ApaStopTransportCommand extends ApaCommand {
    ApaStopTransportCommand() {
        super("stoptransport");
    }
}
