package profile.model

/**
 * A follow or unfollow of [uid] that the server confirmed.
 */
data class FollowChange(
    val uid: String,
    val following: Boolean,
)
