package com.samsung.android.sdk.professionalaudio;

/**
 * Moves the transport to a bar, beat and tick; the setters chain.
 */
class ApaSetTransportPositionCommand extends ApaCommand {
    ApaSetTransportPositionCommand() {
        super("settransportposition");
    }

    /**
     * Each setter appends its own object in call order; calling one twice sends that key twice.
     */
    ApaSetTransportPositionCommand setBar(int bar) {
        addArgument("bar", bar);
        return this;
    }

    ApaSetTransportPositionCommand setBeat(int beat) {
        addArgument("beat", beat);
        return this;
    }

    ApaSetTransportPositionCommand setTick(int tick) {
        addArgument("tick", tick);
        return this;
    }
}
