/*
 * Fetches one page of creations by delegating page and pageSize to the API data source.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.CreationPage

internal suspend fun CreationRepository.loadMyCreations(page: Int, pageSize: Int): CreationPage {
    // The cast throws ClassCastException when dataSource is any other implementation.
    return (dataSource as ApiCreationDataSource).loadMyCreations(page, pageSize)
}
