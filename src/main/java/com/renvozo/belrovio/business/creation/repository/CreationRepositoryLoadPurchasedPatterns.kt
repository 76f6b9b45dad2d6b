/*
 * Loads a page of purchased patterns for one account after validating the arguments. Under
 * sessionMutex, it confirms that lastSession equals accountId both before and after the network
 * call.
 */
package com.renvozo.belrovio.business.creation.repository

import com.renvozo.belrovio.business.creation.data.ApiCreationDataSource
import kotlinx.coroutines.sync.withLock
import app.candidate.PurchasedPatternPage

internal suspend fun CreationRepository.loadPurchasedPatterns(
    page: Int,
    pageSize: Int,
    accountId: String,
): PurchasedPatternPage {
    require(page > 0) { "page 必须大于 0" }
    require(pageSize in 1..50) { "pageSize 必须在 1..50 范围内" }
    // Blank covers both empty and whitespace-only ids.
    require(accountId.isNotBlank()) { "账号 ID 不能为空" }
    // The session must belong to the same account before and after the request.
    sessionMutex.withLock {
        check(lastSession == accountId) { "创作登录会话已变化" }
    }
    // The mutex is not held while the request runs.
    val result = (dataSource as ApiCreationDataSource).loadPurchasedPatterns(page = page, pageSize = pageSize)
    // A session change during the request throws IllegalStateException, and the fetched page is
    // discarded.
    sessionMutex.withLock {
        check(lastSession == accountId) { "创作登录会话已变化" }
    }
    return result
}
