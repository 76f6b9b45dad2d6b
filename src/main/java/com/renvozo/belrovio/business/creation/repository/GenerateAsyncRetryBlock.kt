/*
 * Requests an asynchronous generation from an image URI through the API data source. Unlike the
 * asset-based start, it requires retryItemId and sends an explicit retry flag.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.AsyncGenerationStartResult

private class GenerateAsyncRetryBlock {

  suspend operator fun invoke(
    imageUri: String,
    generateId: String,
    retryItemId: String,
    retry: Boolean,
  ): AsyncGenerationStartResult {
    val requiredDataSource =
      CreationRepository.requireDataSource(CreationRepository.instance) as ApiCreationDataSource
    return requiredDataSource.requestGenerateAsync(
      imageUri = imageUri,
      generateId = generateId,
      retryItemId = retryItemId,
      retry = retry,
    )
  }
}
