/*
 * Builds the getsettings command, answered through ApaGetSettingsCommandResult as a
 * SapaService.Settings.
 */
package com.samsung.android.sdk.professionalaudio;

/**
 * Reads the saved settings.
 */
class ApaGetSettingsCommand extends ApaCommand {
    ApaGetSettingsCommand() {
        super("getsettings");
    }

    @Override
    ApaCommandResult newResult(String reply) {
        return new ApaGetSettingsCommandResult(reply);
    }
}
