package com.renvozo.belrovio.foundation.service.upload

import kotlinx.coroutines.sync.Mutex
import kotlin.jvm.internal.Ref

private suspend fun reportProgress(
    key: String,
    progress: Double,
    progressLock: Mutex,
    progressByKey: MutableMap<String, Double>,
    completedKeys: MutableSet<String>,
    completed: Ref.IntRef,
    onTotalProgress: (Double, Int, Int) -> Unit,
    sources: List<UploadSource>
) {
    // Always passes done = false, so this helper only reports intermediate progress for one
    // key, never its completion.
    updateProgress(
            progressLock,
            progressByKey,
            completedKeys,
            completed,
            onTotalProgress,
            sources,
            key,
            progress,
            done = false
    )
}
