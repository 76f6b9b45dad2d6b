/*
 * An image URL with optional pixel width and height.
 */
package community.model

data class PostImage(
    val url: String,
    val width: Int?,
    val height: Int?,
)
