/*
 * Community card targets, each holding a Chinese label string as its value.
 */
package com.renvozo.belrovio.business.community

enum class CommunityCardTarget(val value: String) {
    CARD("卡片"),
    AUTHOR("作者"),
    LIKE("点赞"),
    UNLIKE("取消点赞"),
}
