/*
 * Asks the API data source to generate again from the original image. The new request is linked to
 * an earlier generateId and carries a fresh nonce.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.GenerationResult

private class GenerateAgainBlock {

  suspend operator fun invoke(
    originalImageUri: String,
    generateId: String,
  ): GenerationResult {
    val requiredDataSource =
      CreationRepository.requireDataSource(CreationRepository.instance) as ApiCreationDataSource
    // The nonce includes the client id, generateId goes through requireServerId first, and
    // keepPreviousDetails is fixed at false.
    return requiredDataSource.generateFromUri(
      imageUri = originalImageUri,
      regenerationNonce = requiredDataSource.apiClient.createNonce(includeClientId = true),
      previousGenerateId = ApiCreationDataSource.requireServerId(generateId, "generateId"),
      keepPreviousDetails = false,
    )
  }
}
