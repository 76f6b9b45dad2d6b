/*
 * Wraps the album asset's URI string as a local image and asks the repository to start
 * asynchronous generation. It then unwraps the result, throwing on failure so that the caller
 * handles the error.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.AsyncGenerationStartResult
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.result.AppResultHelpers

internal suspend fun CreationGenerationViewModel.requestGeneration(
    sourceAsset: AlbumAsset
): AsyncGenerationStartResult {
    val asset = LocalImageAsset(sourceAsset.uri.toString())
    val response = repository.generateAsync(image = asset)
    return AppResultHelpers.unwrapOrThrow(result = response)
}
