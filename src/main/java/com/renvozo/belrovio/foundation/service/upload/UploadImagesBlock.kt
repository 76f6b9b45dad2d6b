package com.renvozo.belrovio.foundation.service.upload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal object UploadImagesBlock {

    /**
     * Uploads all [sources] in parallel on the IO dispatcher, each under its own random key,
     * and reports per-key progress to [onProgress] and the overall progress to [onTotalProgress].
     */
    suspend fun CoroutineScope.uploadImages(
        sources: List<UploadSource>,
        onProgress: ((String, Double, Long) -> Unit)? = null,
        onTotalProgress: ((Double, Int, Int) -> Unit)? = null
    ): List<UploadResult> {
        // An empty list returns before any key is made; otherwise each source gets one key at the
        // same index.
        val keys = if(sources.isEmpty()) return listOf() else sources.map { ResourceUploadManager.randomKey() }
        // Every key starts at 0.0 so the average counts sources that have not reported yet, and
        // getValue below always finds the key.
        val progressMap = keys.associateWith { 0.0 }.toMutableMap()
        val progressKeys = mutableSetOf<String>()
        val progressLock = Mutex()
        val completed = Ref.IntRef()
        val keysJobs = sources.mapIndexed { index: Int, source: UploadSource ->
            async(Dispatchers.IO) {
                with(UploadImageTask) {
                    upload(keys, index, source, onProgress, progressLock, progressMap, progressKeys, completed, onTotalProgress, sources)
                }
            }
        }
        // Results come back in the order of sources.
        return keysJobs.awaitAll()
    }
}

/**
 * Under [progressLock]: stores the progress of [key] (clamped to 0..100, never decreasing),
 * counts the key as completed once when [done], then reports the average progress,
 * the completed count and the total count to [onTotalProgress].
 */
internal suspend fun updateProgress(
    progressLock: Mutex,
    progressMap: MutableMap<String, Double>,
    progressKeys: MutableSet<String>,
    completed: Ref.IntRef,
    onTotalProgress: ((Double, Int, Int) -> Unit)?,
    sources: List<UploadSource>,
    key: String,
    progress: Double?,
    done: Boolean
) {
    progressLock.withLock {
        if (progress != null) {
            // maxOf keeps progress from going back: a late 40.0 after 100.0 leaves 100.0.
            progressMap[key] = maxOf(progressMap.getValue(key), progress.coerceIn(0.0, 100.0))
        }
        // add is false for a key already done, so each key counts once.
        if (done && progressKeys.add(key)) {
            completed.element++
        }
        // Example: two keys at 100.0 and 50.0 give 75.0, with 1 of 2 completed.
        onTotalProgress?.invoke(progressMap.values.average(), completed.element, sources.size)
    }
}
