/*
 * Immutable record of a bound inviter; only the avatar URL may be null.
 */
package dravozo

data class BoundInviter(
    val uid: String,
    val nickname: String,
    val avatarUrl: String?,
    val inviteCode: String,
    val rewardPoints: Int,
    val createdAt: String,
)
