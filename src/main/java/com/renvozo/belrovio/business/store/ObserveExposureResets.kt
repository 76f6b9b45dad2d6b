/*
 * Suspends while reselectRequests keeps emitting, and handles each request with an
 * ExposureResetCollector so the shared key sets, the session counter and the grid position reset
 * together.
 */
package com.renvozo.belrovio.business.store

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.Flow

internal suspend fun observeExposureResets(
    reselectRequests: Flow<Unit>,
    reportedCategoryKeys: MutableSet<String>,
    reportedProductKeys: MutableSet<Pair<String, String>>,
    gridState: LazyGridState,
    exposureSession: MutableIntState,
) {
    // This call holds the calling coroutine until reselectRequests completes or the coroutine is
    // cancelled.
    reselectRequests.collect(
        ExposureResetCollector(
            reportedCategoryKeys = reportedCategoryKeys,
            reportedProductKeys = reportedProductKeys,
            gridState = gridState,
            exposureSession = exposureSession,
        ),
    )
}
