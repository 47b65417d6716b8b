package com.samsung.android.sdk.professionalaudio.app;

/**
 * Gives the code that runs when another app calls one of this app's declared actions.
 */
public interface SapaActionDefinerInterface {
    /**
     * @return the runnable for the action, or null when it is not defined
     */
    Runnable getActionDefinition(SapaApp app, String actionId);
}
