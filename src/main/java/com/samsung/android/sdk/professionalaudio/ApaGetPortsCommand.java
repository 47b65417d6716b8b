package com.samsung.android.sdk.professionalaudio;

/**
 * Lists every port of the daemon and its clients.
 */
class ApaGetPortsCommand extends ApaCommand {
    ApaGetPortsCommand() {
        super("getports");
    }

    @Override
    ApaCommandResult newResult(String reply) {
        return new ApaGetPortsCommandResult(reply);
    }
}
