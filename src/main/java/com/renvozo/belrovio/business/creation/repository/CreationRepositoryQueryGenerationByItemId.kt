/*
 * Queries generation records for one generation id and one item id. It checks that both are
 * positive numeric strings, then posts them as a request map to the API data source.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationHistoryPage

internal suspend fun CreationRepository.queryGenerationByItemId(
    generateId: String,
    itemId: String,
): GenerationHistoryPage {
    val normalizedGenerateId = generateId.trim()
    val normalizedItemId = itemId.trim()
    // After trimming, " 12" passes, while "0", "-3", "abc" or a value beyond Long range fails with
    // IllegalArgumentException.
    require(normalizedGenerateId.toLongOrNull()?.let { it > 0L } == true) { "generateId 必须是合法数字 ID" }
    require(normalizedItemId.toLongOrNull()?.let { it > 0L } == true) { "itemId 必须是合法数字 ID" }

    // Each trimmed id also goes through requireServerId with its field name before being placed
    // under generate_ids and item_id.
    return (dataSource as ApiCreationDataSource).postGenerateQuery(
        mapOf(
            "generate_ids" to ApiCreationDataSource.requireServerId(normalizedGenerateId, "generateId"),
            "item_id" to ApiCreationDataSource.requireServerId(normalizedItemId, "itemId"),
        ),
    )
}
