/*
 * Loads one following feed page and returns it unchanged. When it has posts, they go to observe
 * together with the current non-blank uid.
 */
package com.renvozo.belrovio.business.community.repository

import app.pay.net.AppDependencies
import community.model.PostPage

internal suspend fun loadFollowingPageItems(
    cursor: String?,
    pageSize: Int,
): PostPage {
    check(AppDependencies.isInitialized) { "Belrovio 尚未初始化" }
    val uid = AppDependencies.accountProvider.uid?.takeIf { it.isNotBlank() }
    // If either singleton is uninitialized, check throws IllegalStateException before any loading
    // starts.
    check(FeedRepository.isInitialized) { "Belrovio 尚未初始化" }
    val page = FeedRepository.dataSource.loadFollowingPage(cursor, pageSize)
    if (page.posts.isNotEmpty()) {
        check(AppDependencies.isInitialized) { "Belrovio 尚未初始化" }
        AppDependencies.dataSource.observe(uid, page.posts)
    }
    return page
}
