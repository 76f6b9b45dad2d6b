/*
 * Pairs one post page with a nullable list of banners.
 */
package com.renvozo.belrovio.business.community.feed

import community.model.Banner
import community.model.PostPage

data class LoadedPage(
    val content: PostPage,
    val banners: List<Banner>?
)
