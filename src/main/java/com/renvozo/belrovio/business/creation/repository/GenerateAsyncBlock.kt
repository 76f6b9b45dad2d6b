/*
 * Starts an asynchronous generation of a local image asset through the API data source, passing
 * generateId and the optional retryItemId unchanged.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import app.candidate.AsyncGenerationStartResult

private class GenerateAsyncBlock {

  suspend operator fun invoke(
    image: LocalImageAsset,
    generateId: String,
    retryItemId: String?,
  ): AsyncGenerationStartResult {
    val requiredDataSource =
      CreationRepository.requireDataSource() as ApiCreationDataSource
    // A null retryItemId is forwarded as null, since this block supplies no default.
    return requiredDataSource.generateAsync(
      image = image,
      generateId = generateId,
      retryItemId = retryItemId,
    )
  }
}
