/*
 * Fetches one page of generation history, passing page and pageSize unchanged to the API data
 * source; no validation happens here.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationHistoryPage

internal suspend fun CreationRepository.loadGenerationHistory(page: Int, pageSize: Int): GenerationHistoryPage {
    return (dataSource as ApiCreationDataSource).loadGenerationHistory(
        page,
        pageSize,
    )
}
