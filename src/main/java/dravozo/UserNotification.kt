/*
 * A single notification, as held in both page types' lists.
 */
package dravozo

/**
 * An omitted patternImageUrl copies patternUrl, so passing only patternUrl "a" sets both to "a".
 */
data class UserNotification(
    val id: String,
    val title: String,
    val content: String,
    val nickname: String = "",
    val relationshipDescription: String = "",
    val targetId: String?,
    val triggerUid: String?,
    val avatarUrl: String?,
    val points: Int,
    val isRead: Boolean,
    val createdAt: String,
    val patternUrl: String? = null,
    val patternImageUrl: String? = patternUrl,
    val isFan: Boolean = false,
    val isFollow: Boolean = false,
)
