/*
 * Callback for the parental gate: one success method and one failure method.
 */
package com.jalnoren.listeners;

/** Hears the end of the parental gate. */
public interface VerifyListener {
    void verifySuccessful();

    /** isCancel: the gate was closed without an answer. */
    void verifyFailure(boolean isCancel);
}
