/*
 * Loads one discover feed page. When the page has posts, it passes them and the current uid to the
 * app data source's observe call before returning the page.
 */
package com.renvozo.belrovio.business.community.repository

import app.pay.net.AppDependencies
import community.model.DiscoverFeedPage

internal suspend fun loadDiscoverPageItems(
    cursor: String?,
    pageSize: Int,
): DiscoverFeedPage {
    check(AppDependencies.isInitialized) { "Belrovio 尚未初始化" }
    // A blank uid becomes null, so observe gets null instead of an empty id.
    val uid = AppDependencies.accountProvider.uid?.takeIf { it.isNotBlank() }
    check(FeedRepository.isInitialized) { "Belrovio 尚未初始化" }
    val page = FeedRepository.dataSource.loadDiscoverPage(cursor, pageSize)
    if (page.content.posts.isNotEmpty()) {
        check(AppDependencies.isInitialized) { "Belrovio 尚未初始化" }
        AppDependencies.dataSource.observe(uid, page.content.posts)
    }
    return page
}
