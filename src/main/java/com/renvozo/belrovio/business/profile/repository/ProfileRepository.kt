/*
 * Delegates author-page loading and follow toggling to a shared ApiProfileDataSource, building
 * each call's AppResult through captureAppResult. The data source is assigned from outside this
 * object, and it must be set before either suspend method runs. isInitialized lets callers check
 * that first.
 */
package com.renvozo.belrovio.business.profile.repository

import com.renvozo.belrovio.business.profile.data.ApiProfileDataSource
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import profile.model.AuthorPageResult

object ProfileRepository {

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException inside the
     * captured block.
     */
    internal lateinit var dataSource: ApiProfileDataSource

    val isInitialized: Boolean
        get() = ::dataSource.isInitialized

    suspend fun loadAuthorPage(
        uid: String,
        tab: AuthorContentTab,
        cursor: String?,
        pageSize: Int,
    ): AppResult<AuthorPageResult> =
        captureAppResult {
            dataSource.loadAuthorPage(uid, tab, cursor, pageSize)
        }

    suspend fun setFollowing(
        authorId: String,
        following: Boolean,
    ): AppResult<Unit> =
        captureAppResult {
            dataSource.setFollowing(authorId, following)
        }
}
