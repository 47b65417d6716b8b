package com.samsung.android.sdk.professionalaudio;

/**
 * Moves the transport to a frame.
 */
class ApaSetTransportFrameCommand extends ApaCommand {
    ApaSetTransportFrameCommand(int frame) {
        super("settransportframe");
        // Sent as a JSON number under "frame".
        addArgument("frame", frame);
    }
}
