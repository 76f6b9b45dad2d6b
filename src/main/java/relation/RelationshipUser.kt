package relation

/**
 * One user in the signed-in user's following or followers list, with whether they follow the
 * signed-in user and whether the signed-in user follows them.
 */
data class RelationshipUser(
    val uid: String,
    val nickname: String,
    val bio: String,
    val avatar: String?,
    val isFollowers: Boolean,
    val isFollowing: Boolean,
)
