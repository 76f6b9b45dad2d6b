/*
 * Holds the report form's immutable state: the chosen reason, typed details, picked attachments, a
 * submitting flag, one validation error, one one-shot message and whether the report went through.
 */
package com.renvozo.belrovio.business.report

import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.foundation.style.AppText

data class CommunityReportUiState(
    val reason: CommunityReportReason? = null,
    val details: String = "",
    val attachments: List<AlbumAsset> = emptyList(),
    val isSubmitting: Boolean = false,
    val validationError: AppText? = null,
    val message: AppText? = null,
    val isSubmitted: Boolean = false
)
