package stats

/**
 * The signed-in user's profile counts: posts, followers, following and likes received.
 */
data class ProfileStats(
    val postCount: Long,
    val followerCount: Long,
    val followingCount: Long,
    val likeCount: Long,
)
