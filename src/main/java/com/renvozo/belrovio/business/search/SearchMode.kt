/*
 * Two exclusive screen states: keyword input, or search results.
 */
package com.renvozo.belrovio.business.search

/** 输入页与结果页互斥模式。 */
enum class SearchMode {
    INPUT,
    RESULTS
}
