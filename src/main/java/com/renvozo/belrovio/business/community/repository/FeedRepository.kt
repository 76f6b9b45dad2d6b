package com.renvozo.belrovio.business.community.repository

import com.renvozo.belrovio.business.community.data.ApiFeedDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import community.model.PostPage

object FeedRepository {
    /**
     * Must be assigned before any load call. Unlike PostRepository, there is no readable check, so
     * early use throws an uninitialized-property exception.
     */
    lateinit var feedDataSource: ApiFeedDataSource

    suspend fun loadDiscoverPage(cursor: String?, pageSize: Int = 6): AppResult<PostPage> =
        captureAppResult { feedDataSource.loadDiscoverPage(cursor = cursor, pageSize = pageSize) }

    suspend fun loadFollowingPage(cursor: String?, pageSize: Int = 6): AppResult<PostPage> =
        captureAppResult { feedDataSource.loadFollowingPage(cursor = cursor, pageSize = pageSize) }
}
