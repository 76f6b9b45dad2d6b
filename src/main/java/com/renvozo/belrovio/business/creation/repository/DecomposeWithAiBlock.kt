/*
 * Runs an AI decomposition of an image and stores the remaining quota that the server reports.
 * Because of the shared mutex, only one decomposition runs at a time.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import kotlinx.coroutines.sync.withLock
import app.candidate.AiDecomposition

private class DecomposeWithAiBlock {

  suspend operator fun invoke(imageUri: String): AiDecomposition {
    CreationRepository.decomposeMutex.withLock {
      // The session is captured before the network call and is later passed to the quota update.
      val mutationSession = BusinessConfigRepository.instance.captureMutationSession()
      val requiredDataSource =
        CreationRepository.requireDataSource(CreationRepository.instance) as ApiCreationDataSource
      val result = requiredDataSource.requestDecomposition(imageUri)
      // Store the remaining quota reported by the server.
      BusinessConfigRepository.instance.updateAiDismantleRemainTimes(
        session = mutationSession,
        aiDismantleRemainTimes = result.aiDismantleRemainTimes,
      )
      // Returning inside withLock still releases the mutex, just as it does when the request
      // throws.
      return result
    }
  }
}
