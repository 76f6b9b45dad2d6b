/*
 * Loads the detail of one creation by id from the API data source. The cast fails if another data
 * source is installed.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import app.candidate.CreationDetail

private class LoadCreationDetailBlock {

  suspend operator fun invoke(creationId: String): CreationDetail {
    val requiredDataSource =
      CreationRepository.requireDataSource() as ApiCreationDataSource
    return requiredDataSource.loadCreationDetail(creationId)
  }
}
