package report

/**
 * What a report is about: the post's id and the name shown on the report screen.
 */
data class ReportTarget(
    val targetId: String,
    val displayName: String,
)
