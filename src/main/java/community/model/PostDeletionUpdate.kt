/*
 * Value pairing an account id with a post id, equal when both match.
 */
package community.model

data class PostDeletionUpdate(val accountId: String, val postId: String)
