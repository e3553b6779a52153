/*
 * Lets a player ask its owner, at any moment, whether sound is off.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * Tells whether an ad's sound is off.
 */
public interface IMutedCallback {
    boolean isMuted();
}
