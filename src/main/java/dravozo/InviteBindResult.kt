/*
 * Pairs a binding's relation id with its invite code; neither field is nullable.
 */
package dravozo

data class InviteBindResult(
    val relationId: String,
    val inviteCode: String,
)
