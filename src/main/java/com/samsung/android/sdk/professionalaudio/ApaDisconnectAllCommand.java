package com.samsung.android.sdk.professionalaudio;

/**
 * Removes every connection between ports.
 */
class ApaDisconnectAllCommand extends ApaCommand {
    /**
     * No arguments: the array is just the command object.
     */
    ApaDisconnectAllCommand() {
        super("disconnectall");
    }
}
