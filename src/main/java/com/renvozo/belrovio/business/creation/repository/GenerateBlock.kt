/*
 * Runs one generation for a local image asset by passing it to the API data source and returning
 * that result.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import app.candidate.GenerationResult

private class GenerateBlock {

  suspend operator fun invoke(image: LocalImageAsset): GenerationResult {
    val requiredDataSource =
      CreationRepository.requireDataSource() as ApiCreationDataSource
    return requiredDataSource.generate(image)
  }
}
