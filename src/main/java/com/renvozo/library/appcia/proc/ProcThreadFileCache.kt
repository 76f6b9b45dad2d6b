/*
 * Caches each thread's comm and stat entries from /proc/self/task, keyed by thread id, for 300 ms,
 * so repeated queries within that window skip file IO.
 */
package com.renvozo.library.appcia.proc

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 用于缓存heavyFile，防止重复IO消耗。
 */
internal object ProcThreadFileCache {
    private val commCache = ConcurrentHashMap<String, Pair<String, Long>>()
    private val statCache = ConcurrentHashMap<String, Pair<String, Long>>()
    private const val CACHE_DURATION_MS = 300L

    fun getThreadComm(tid: String): String? {
        val now = System.currentTimeMillis()
        val cacheString = commCache[tid]
        // A cached value is reused only while it is younger than 300 ms: stored at 1000, it is
        // reused at 1299 and reread at 1300.
        if (cacheString != null && now - cacheString.second < CACHE_DURATION_MS) {
            return cacheString.first
        }
        // A failed read returns null and caches nothing, so the next call retries the file.
        val result = runCatching { File("/proc/self/task/${tid}/comm").readText().trim() }.getOrNull() ?: return null
        commCache[tid] = Pair(result, now)
        return result
    }

    fun getThreadStat(tid: String): String? {
        val now = System.currentTimeMillis()
        val cacheString = statCache[tid]
        if (cacheString != null && now - cacheString.second < CACHE_DURATION_MS) {
            return cacheString.first
        }
        val result = runCatching { File("/proc/self/task/${tid}/stat").readText() }.getOrNull() ?: return null
        statCache[tid] = Pair(result, now)
        return result
    }
}
