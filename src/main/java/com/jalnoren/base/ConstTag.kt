/*
 * Writes debug logs with the scene in brackets, e.g. "[home] ready".
 */
package com.jalnoren.base

import android.util.Log

/** Tagged debug logs, each naming the scene it comes from. */
object ConstTag {
    fun log(tag: String, msg: String, scene: String) {
        Log.d(tag, "[$scene] $msg")
    }
}
