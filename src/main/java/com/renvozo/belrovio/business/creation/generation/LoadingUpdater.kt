/*
 * Adapts the presentation state's updateLoading into a suspend (Boolean) -> Unit, so it can be
 * passed around as a plain function value.
 */
package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState

/** 更新 HD 下载的 loading 状态。 */
private class LoadingUpdater(
    private val presentationState: CreationHdDownloadPresentationState
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(isLoading: Boolean) {
        presentationState.updateLoading(isLoading)
    }
}
