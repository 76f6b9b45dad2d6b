/*
 * User row holding id, nickname, optional avatar, bio and a following flag.
 */
package community.model

data class PatternUnlockUser(
    val uid: String,
    val nickname: String,
    val avatarUrl: String?,
    val bio: String,
    val isFollowing: Boolean,
)
