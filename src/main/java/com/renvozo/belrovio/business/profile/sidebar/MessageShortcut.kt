/*
 * Pairs three message shortcut constants with Chinese label strings.
 */
package com.renvozo.belrovio.business.profile.sidebar

enum class MessageShortcut(val value: String) {
    LIKES("赞与收藏"),
    FOLLOWS("关注通知"),
    UNLOCKS("解锁通知"),
}
