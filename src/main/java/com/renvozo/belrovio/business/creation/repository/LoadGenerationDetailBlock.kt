/*
 * Loads a generation's detail by generateId from the API data source, returning the same result
 * type as a fresh generation.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationResult

private class LoadGenerationDetailBlock {

  suspend operator fun invoke(generateId: String): GenerationResult {
    val requiredDataSource =
      CreationRepository.requireDataSource() as ApiCreationDataSource
    return requiredDataSource.loadGenerationDetail(generateId)
  }
}
