package com.samsung.android.sdk.professionalaudio;

/**
 * Disconnects a source port to a destination port, both by full name.
 */
class ApaDisconnectCommand extends ApaCommand {
    ApaDisconnectCommand() {
        super("disconnect");
    }

    /**
     * Source goes before destination, each in its own object; returns this for chaining on the
     * constructor.
     */
    ApaDisconnectCommand put(String source, String destination) {
        addArgument("source", source);
        addArgument("destination", destination);
        return this;
    }
}
