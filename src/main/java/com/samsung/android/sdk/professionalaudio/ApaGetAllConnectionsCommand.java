/*
 * Builds the getallconnections command, whose reply is parsed by ApaGetAllConnectionsCommandResult
 * into connected port pairs.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Lists the connections between ports.
 */
class ApaGetAllConnectionsCommand extends ApaCommand {
    ApaGetAllConnectionsCommand() {
        super("getallconnections");
    }

    @Override
    ApaCommandResult newResult(String reply) {
        return new ApaGetAllConnectionsCommandResult(reply);
    }
}
