/*
 * Adds a repository call that checks a list of generation IDs, then asks the API data source for
 * their history page, sending every ID in one comma-joined parameter.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationHistoryPage

internal suspend fun CreationRepository.queryGenerations(
    generateIds: List<String>,
): GenerationHistoryPage {
    val ids = generateIds.map { it.trim() }
    // IDs are trimmed first, so " 42 " passes; zero, negatives, blanks, non-numbers, an empty list
    // or more than 20 IDs throw IllegalArgumentException.
    require(ids.size in 1..20 && ids.all { it.toLongOrNull()?.let { v -> v > 0L } == true }) {
        "generateIds 必须是 1～20 个合法数字 ID"
    }
    val client = dataSource as ApiCreationDataSource
    require(ids.size in 1..20) {
        "generateIds 数量必须在 1..20 范围内"
    }
    val requestIds = ids.map { ApiCreationDataSource.requireServerId(it, "generateId") }
    return client.postGenerateQuery(
        mapOf(
            "generate_ids" to requestIds.joinToString(","),
        )
    )
}
