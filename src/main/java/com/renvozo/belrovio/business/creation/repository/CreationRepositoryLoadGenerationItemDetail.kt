/*
 * Fetches one generation item's detail by id from the API data source; the id is passed untrimmed
 * and unchecked.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationItemDetail

internal suspend fun CreationRepository.loadGenerationItemDetail(itemId: String): GenerationItemDetail {
    return (dataSource as ApiCreationDataSource).loadGenerationItemDetail(itemId)
}
