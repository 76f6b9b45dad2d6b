/*
 * Loads a DalriTo value through the data source once, caches it and wraps the outcome with
 * captureAppResult. A mutex makes concurrent callers wait their turn, so only the first caller
 * loads and the rest reuse the cached value.
 */
package com.renvozo.belrovio.business.dalrito.repository

import dalrito.DalriTo
import com.renvozo.belrovio.business.dalrito.data.ApiDalriToDataSource
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.result.captureAppResult
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object DalriToRepository {
    private val loadMutex = Mutex()
    private var cachedResult: DalriTo? = null
    /**
     * Must be assigned before load runs, or the check inside load fails.
     */
    internal lateinit var dataSource: ApiDalriToDataSource

    suspend fun load(): AppResult<DalriTo> = captureAppResult {
        loadMutex.withLock {
            cachedResult?.let { return@withLock it }
            check(this::dataSource.isInitialized) { "Belrovio 尚未初始化" }
            // If this throws, cachedResult stays null, so a later call tries again.
            val value = dataSource.load()
            cachedResult = value
            value
        }
    }
}
