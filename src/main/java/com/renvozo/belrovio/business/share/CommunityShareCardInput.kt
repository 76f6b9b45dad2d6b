/*
 * Carries the text, image URLs, post id and hint used to render a share card.
 */
package com.renvozo.belrovio.business.share

data class CommunityShareCardInput(
    val displayTitle: String,
    val authorName: String,
    val coverUrl: String,
    val avatarUrl: String,
    val postId: String,
    val openHint: String,
)
