/*
 * Passes an image and its decomposition AI creation metadata to the repository's API data source;
 * the cast throws ClassCastException when the data source is of another type.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import app.candidate.DecompositionAiCreateMetadata

internal suspend fun CreationRepository.submitDecompositionAiCreation(
    image: LocalImageAsset,
    metadata: DecompositionAiCreateMetadata,
) {
    (dataSource as ApiCreationDataSource).submitDecompositionAiCreation(image = image, metadata = metadata)
}
