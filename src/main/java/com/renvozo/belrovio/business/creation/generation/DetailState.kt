/*
 * Models the detail screen as loading, loaded with content, or failed.
 */
package com.renvozo.belrovio.business.creation.generation

import app.candidate.CreationDetail

sealed interface DetailState {
    data object Loading : DetailState
    data class Content(val detail: CreationDetail) : DetailState
    data object LoadFailed : DetailState
}
