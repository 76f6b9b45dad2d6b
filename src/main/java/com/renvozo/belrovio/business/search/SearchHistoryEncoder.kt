/*
 * Encodes a keyword as Base64 of its bytes without line wrapping, so SearchHistoryStore can join
 * entries with newlines and split them back apart.
 */
package com.renvozo.belrovio.business.search

import android.util.Base64

internal class SearchHistoryEncoder(
    private val store: SearchHistoryStore
) : (String) -> String {
    override fun invoke(keyword: String): String {
        return encodeKeyword(keyword)
    }

    /** 将关键词编码为 Base64 String。 */
    private fun encodeKeyword(keyword: String): String {
        return Base64.encodeToString(keyword.toByteArray(), Base64.NO_WRAP)
    }
}
