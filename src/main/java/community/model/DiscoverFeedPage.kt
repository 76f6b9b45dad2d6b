/*
 * Combines a list of banners with one PostPage of content.
 */
package community.model

data class DiscoverFeedPage(val banners: List<Banner>, val content: PostPage)
