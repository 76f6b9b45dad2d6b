/*
 * Own invite code, InviteUser list with a separate count, and an optional BoundInviter.
 */
package dravozo


data class InviteCenter(
    val inviteCode: String,
    val binders: List<InviteUser>,
    val bindCount: Int,
    val boundInviter: BoundInviter?,
)
