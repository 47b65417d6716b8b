package com.samsung.android.sdk.professionalaudio.app;

/**
 * Thrown when an action is called that the target app did not declare.
 */
public class SapaUndeclaredActionException extends Exception {
    /**
     * The thrower's message is passed through unchanged.
     */
    public SapaUndeclaredActionException(String message) {
        super(message);
    }
}
