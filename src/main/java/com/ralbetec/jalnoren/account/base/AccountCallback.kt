/*
 * Keeps account listeners in a copy-on-write set. A listener added twice is held only once, and
 * code iterating the set sees a snapshot while listeners are added or removed.
 */
package com.ralbetec.jalnoren.account.base

import com.ralbetec.jalnoren.account.base.interfaces.IAccountListener
import java.util.concurrent.CopyOnWriteArraySet

/** The listeners of account changes. */
object AccountCallback {
    private val listeners = CopyOnWriteArraySet<IAccountListener>()

    fun addAccountListener(listener: IAccountListener) {
        listeners.add(listener)
    }

    fun removeAccountListener(listener: IAccountListener) {
        listeners.remove(listener)
    }
}
