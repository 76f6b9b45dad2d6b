/*
 * Like BoundInviter but without an invite code; only avatarUrl is nullable.
 */
package dravozo

data class InviteUser(
    val uid: String,
    val nickname: String,
    val avatarUrl: String?,
    val rewardPoints: Int,
    val createdAt: String,
)
