/*
 * Requests a profile share from a data source that must be assigned before any call, and wraps the
 * outcome in an AppResult.
 */
package com.renvozo.belrovio.business.share.repository

import com.renvozo.belrovio.business.share.data.ApiProfileShareDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import share.ProfileShareContent

internal object ProfileShareRepository {
    internal lateinit var dataSource: ApiProfileShareDataSource

    suspend fun createProfileShare(
        profileId: String,
        displayName: String,
    ): AppResult<ProfileShareContent> = captureAppResult {
        // The readiness check runs inside the captureAppResult block, so an unassigned dataSource
        // is raised there rather than before the wrapper starts.
        check(::dataSource.isInitialized) { "Belrovio 尚未初始化" }
        dataSource.createProfileShare(profileId)
    }
}
