package com.renvozo.belrovio.business.community.repository

import com.renvozo.belrovio.business.community.data.ApiFeedDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import community.model.DiscoverFeedPage
import community.model.PostPage

object FeedRepository {
    /**
     * Must be assigned before any load call; until then isInitialized is false and the loads fail
     * with "Belrovio 尚未初始化".
     */
    internal lateinit var dataSource: ApiFeedDataSource

    val isInitialized: Boolean
        get() = ::dataSource.isInitialized

    suspend fun loadDiscoverPage(cursor: String?, pageSize: Int = 6): AppResult<DiscoverFeedPage> =
        captureAppResult { loadDiscoverPageItems(cursor = cursor, pageSize = pageSize) }

    suspend fun loadFollowingPage(cursor: String?, pageSize: Int = 6): AppResult<PostPage> =
        captureAppResult { loadFollowingPageItems(cursor = cursor, pageSize = pageSize) }
}
