/*
 * Exposes creation share, post share and share code lookup over a data source that is assigned
 * from outside. Each call gets the source through requireDataSource inside captureAppResult. It
 * then casts the returned ShareDataTag back to ApiShareDataSource before delegating.
 */
package com.renvozo.belrovio.business.share.repository

import com.renvozo.belrovio.business.share.data.ApiShareDataSource
import com.renvozo.belrovio.business.share.data.ShareDataTag
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import share.CreationShareContent
import share.PostShareContent
import share.ShareCodeDetail

internal object ShareRepository {
    internal lateinit var dataSource: ApiShareDataSource

    /**
     * check throws IllegalStateException while dataSource is unassigned. Otherwise the source is
     * returned typed only as ShareDataTag, which is why callers cast it back.
     */
    fun requireDataSource(): ShareDataTag {
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        return dataSource
    }

    suspend fun createCreationShare(creationId: String): AppResult<CreationShareContent> = captureAppResult {
        (requireDataSource() as ApiShareDataSource).createCreationShare(creationId)
    }

    suspend fun createPostShare(postId: String): AppResult<PostShareContent> = captureAppResult {
        (requireDataSource() as ApiShareDataSource).createPostShare(postId)
    }

    suspend fun getShareCode(shareCode: String): AppResult<ShareCodeDetail> = captureAppResult {
        (requireDataSource() as ApiShareDataSource).getShareCode(shareCode)
    }
}
