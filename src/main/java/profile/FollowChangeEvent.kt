package profile

import relation.RelationshipUser

/**
 * The signed-in user [uid] followed or unfollowed [user]; [followingDelta] is the change of
 * [uid]'s following count (-1, 0 or 1).
 */
data class FollowChangeEvent(
    val user: RelationshipUser,
    val followingDelta: Int,
    val uid: String,
)
