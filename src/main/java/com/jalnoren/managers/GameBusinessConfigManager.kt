/*
 * @JvmField lets Java set the switch as a plain static field; the getter reads the same field.
 */
package com.jalnoren.managers

/** The switches that the game sets for the SDK's business. */
object GameBusinessConfigManager {
    /** Whether the game lets the welcome interstitial show at start. */
    @JvmField
    var supportShowWelcomeInsert = true

    fun isSupportShowWelcomeInsert(): Boolean = supportShowWelcomeInsert
}
