/*
 * Creates a creation from a generation candidate by handing the item id and patterns URI to the
 * API data source.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.CreatedCreation

private class CreateFromGenerationCandidateBlock {

  suspend operator fun invoke(
    itemId: String,
    patternsUri: String,
  ): CreatedCreation {
    // The cast throws if the repository holds any other kind of data source.
    val requiredDataSource =
      CreationRepository.requireDataSource() as ApiCreationDataSource
    return requiredDataSource.createFromGenerationCandidate(
      itemId = itemId,
      patternsUri = patternsUri,
    )
  }
}
