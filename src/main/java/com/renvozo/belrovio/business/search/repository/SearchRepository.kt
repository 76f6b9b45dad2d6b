/*
 * Runs post and user searches against the API data source, 20 items per page, and wraps each call
 * in captureAppResult. dataSource must be assigned before either search is called. Posts that come
 * back are also handed to the app data source's observe, together with the current account uid.
 */
package com.renvozo.belrovio.business.search.repository

import users.UserPage
import app.pay.net.AppDependencies
import com.renvozo.belrovio.business.search.data.ApiSearchDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import community.model.PostPage

object SearchRepository {
    internal lateinit var dataSource: ApiSearchDataSource

    suspend fun searchPosts(keyword: String, cursor: String?): AppResult<PostPage> =
        captureAppResult {
            // A blank uid becomes null. It is read before the initialization check, so the account
            // provider is required even when dataSource is unset.
            val uid =
                AppDependencies.requireAccountProvider().uid
                    ?.takeIf(String::isNotBlank)
            // Reading an unassigned lateinit would throw a bare access error, so check raises an
            // IllegalStateException with a message instead.
            check(::dataSource.isInitialized) {
                "Belrovio 尚未初始化"
            }
            val page =
                dataSource.searchPosts(
                    query = keyword,
                    cursor = cursor,
                    pageSize = 20,
                )
            // Empty pages skip observe and go straight back to the caller.
            if (page.posts.isNotEmpty()) {
                AppDependencies.requireDataSource()
                    .observe(uid, page.posts)
            }
            page
        }

    suspend fun searchUsers(keyword: String, cursor: String?): AppResult<UserPage> =
        captureAppResult {
            check(::dataSource.isInitialized) {
                "Belrovio 尚未初始化"
            }
            dataSource.searchUsers(
                query = keyword,
                cursor = cursor,
                pageSize = 20,
            )
        }
}
