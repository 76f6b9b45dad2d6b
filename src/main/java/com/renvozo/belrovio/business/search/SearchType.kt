/*
 * How a search started, from history or from typed input, each with a label.
 */
package com.renvozo.belrovio.business.search

/** 搜索类型。 */
enum class SearchType(val value: String) {
    HISTORY("历史记录"),
    INPUT("输入搜索")
}
