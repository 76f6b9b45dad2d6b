/*
 * Gives the one-based position of the category whose entranceBizCode equals id, so a match at
 * index 2 returns 3 and 0 is left for no match.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData

/**
 * @return 匹配项的索引加一，id 为空或找不到时返回 0
 */
fun findProductIndex(id: String, list: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>): Int =
    if (id.isNotBlank()) {
        val index = list.indexOfFirst {
            it.entranceBizCode == id
        } // 找到 id 匹配的商品索引

        if (index >= 0) index + 1 else 0 // 找不到 0
    } else 0
