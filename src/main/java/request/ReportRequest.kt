package request

import com.renvozo.belrovio.business.report.model.CommunityReportReason
import com.renvozo.belrovio.foundation.media.LocalImageAsset

/**
 * A report as the user submits it: the post, the reason, the description and the attached images.
 */
data class ReportRequest(
    val postId: String,
    val reason: CommunityReportReason,
    val description: String,
    val attachments: List<LocalImageAsset>,
)
