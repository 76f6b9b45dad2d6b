package com.renvozo.belrovio.foundation.service.upload

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

/**
 * Upload task
 * Uploads a single source under its key and forwards its progress to [onProgress] and the shared progress state.
 */
internal object UploadImageTask {

    suspend fun CoroutineScope.upload(
        keys: List<String>,
        index: Int,
        source: UploadSource,
        onProgress: ((String, Double, Long) -> Unit)?,
        progressLock: Mutex,
        progressMap: MutableMap<String, Double>,
        progressKeys: MutableSet<String>,
        completed: Ref.IntRef,
        onTotalProgress: ((Double, Int, Int) -> Unit)?,
        sources: List<UploadSource>
    ): UploadResult {
        val key = keys[index]
        // Stays null if uploadImage throws, so the finally block passes no progress.
        var result: UploadResult? = null
        try {
            result = ResourceUploadManager.uploadImage(source, key) { progress, bytes ->
                onProgress?.invoke(key, progress, bytes)
                // These launched updates can run after the final one; the maxOf in updateProgress
                // keeps them from lowering 100.0.
                launch {
                    updateProgress(progressLock, progressMap, progressKeys, completed, onTotalProgress, sources, key, progress, false)
                }
            }
            return result
        } finally {
            // A successful upload counts as fully done; a failed one keeps its last progress.
            val finalProgress = if (result is UploadResult.Success) 100.0 else null
            // Runs on failure too, so a failed upload still counts as completed.
            updateProgress(progressLock, progressMap, progressKeys, completed, onTotalProgress, sources, key, finalProgress, true)
        }
    }
}
