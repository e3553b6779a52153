/*
 * Two event kinds, each carrying its Chinese label in des.
 */
package com.jalnoren.bean

/** What happened to a subscribe entry, as the analytics events name it. */
enum class SubscribeEventType(val des: String) {
    EXPOSURE("曝光"),
    CLICK("点击"),
}
