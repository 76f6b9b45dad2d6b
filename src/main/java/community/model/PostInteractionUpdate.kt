/*
 * Carries a post id with optional liked and collected states.
 */
package community.model

data class PostInteractionUpdate(
    val postId: String,
    val liked: Boolean?,
    val collected: Boolean?,
)
