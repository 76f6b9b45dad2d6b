/*
 * Fetches pattern data for one generation item from the API data source, passing the item id
 * exactly as given.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationPatternData

internal suspend fun CreationRepository.loadGenerationPatternData(itemId: String): GenerationPatternData {
    return (dataSource as ApiCreationDataSource).loadGenerationPatternData(itemId)
}
