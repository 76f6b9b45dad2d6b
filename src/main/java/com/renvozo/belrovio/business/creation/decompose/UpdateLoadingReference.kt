/*
 * Suspend function object that forwards a loading flag to the HD download presentation state and
 * suspends until that update returns.
 */
package com.renvozo.belrovio.business.creation.decompose

import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState

internal class UpdateLoadingReference(private val presentationState: CreationHdDownloadPresentationState) :
    suspend (Boolean) -> Unit {
    override suspend fun invoke(p: Boolean) {
        presentationState.updateLoading(p)
    }
}
