/*
 * Click targets on a search card, each paired with a label string.
 */
package com.renvozo.belrovio.business.search

/** 搜索卡片点击目标。 */
enum class SearchCardTarget(val value: String) {
    CARD("卡片"),
    AUTHOR("作者"),
    LIKE("点赞"),
    UNLIKE("取消点赞")
}
