/*
 * Stores up to 20 recent search keywords in private shared preferences as one newline-separated
 * string of Base64 entries. saveKeyword merges the new keyword into what readHistory decodes and
 * writes the result back, and clearHistory drops the stored value.
 */
package com.renvozo.belrovio.business.search

import android.content.Context
import android.util.Base64
import logging.PugLogger

/** 搜索历史本地持久化，使用 Base64 编码存储关键词。 */
class SearchHistoryStore(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences("community_search", Context.MODE_PRIVATE)

    fun readHistory(): List<String> {
        val encoded = preferences.getString("history", null) ?: return emptyList()
        return encoded.lineSequence()
            .mapNotNull { value ->
                try {
                    // A malformed entry is logged and skipped instead of failing the whole read.
                    String(Base64.decode(value, Base64.NO_WRAP))
                } catch (throwable: IllegalArgumentException) {
                    PugLogger.warn("SearchHistoryStore", "搜索历史存在无法解析的本地记录，已跳过：${throwable.message.orEmpty()}")
                    null
                }
            }
            .filter { keyword -> keyword.isNotBlank() }
            .distinct()
            .take(20)
            .toList()
    }

    /** Puts the keyword first, keeping at most 20 distinct entries, and returns the new history. */
    fun saveKeyword(keyword: String): List<String> {
        // Saving "b" onto [a, b] gives [b, a], since distinct keeps first occurrences.
        val history = (listOf(keyword) + readHistory()).distinct().take(20)
        preferences.edit().putString("history", history.joinToString("\n", transform = SearchHistoryEncoder(this))).apply()
        return history
    }

    fun clearHistory() {
        preferences.edit().remove("history").apply()
    }
}
