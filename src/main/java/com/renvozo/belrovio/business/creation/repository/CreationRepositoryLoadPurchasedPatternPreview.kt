/*
 * Returns only the pattern list from the first page of purchased patterns, with limit as the page
 * size.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.PurchasedPatternSummary

internal suspend fun CreationRepository.loadPurchasedPatternPreview(limit: Int): List<PurchasedPatternSummary> {
    // limit becomes pageSize, so 0 or 51 fails here with IllegalArgumentException.
    require(limit in 1..50) { "limit 必须在 1..50 范围内" }
    return (dataSource as ApiCreationDataSource).loadPurchasedPatterns(page = 1, pageSize = limit).patterns
}
