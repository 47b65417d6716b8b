package com.samsung.android.sdk.professionalaudio;

/**
 * Connects a source port to a destination port, both by full name.
 */
class ApaConnectCommand extends ApaCommand {
    ApaConnectCommand() {
        super("connect");
    }

    /**
     * Sends source then destination as two argument objects and returns this, so the call chains
     * on the constructor.
     */
    ApaConnectCommand put(String source, String destination) {
        addArgument("source", source);
        addArgument("destination", destination);
        return this;
    }
}
