/*
 * Handles the result of preparing the share content for one page and one request. A current result
 * always clears the stored job first. A success stores the content and calls completeIfReady with
 * the same shared states that ShareImageCallback uses, so the card and the content can complete in
 * either order. A failure restarts the preview with the prepare-failed message.
 */
package com.renvozo.belrovio.business.community.detail

import android.content.res.Resources
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.share.CommunityShareCard
import kotlinx.coroutines.Job
import share.PostShareContent

internal class SharePrepareCallback(
    private val pageIndex: Int,
    private val requestId: Int,
    private val resources: Resources,
    private val pageState: MutableState<Int>,
    private val requestIdState: MutableState<Int>,
    private val shareJobState: MutableState<Job?>,
    private val shareContentState: MutableState<PostShareContent?>,
    private val shareLoadingState: MutableState<Boolean>,
    private val shareImageState: MutableState<CommunityShareCard?>,
    private val shareDataState: MutableState<ShareData?>,
    private val shareExtraState: MutableState<ShareExtra?>,
    private val cardRequestIdState: MutableState<Int>,
    private val errorMessageState: MutableState<String?>
) : (Result<PostShareContent>) -> Unit {

    override fun invoke(result: Result<PostShareContent>) {
        // Results for another page or a superseded request are ignored.
        if (
            pageIndex != pageState.value ||
            requestId != requestIdState.value
        ) {
            return
        }

        // This runs for both success and failure, so no job remains stored once a current result
        // arrives.
        shareJobState.value = null
        val exception = result.exceptionOrNull()
        if (exception == null) {
            // The exception is null here, so getOrThrow returns the content without throwing.
            shareContentState.value = result.getOrThrow()
            completeIfReady(
                pageState,
                shareLoadingState,
                shareImageState,
                shareContentState,
                shareDataState,
                shareExtraState,
                pageIndex
            )
            return
        }

        // The card counter goes in the second slot and this callback's own counter in the third,
        // matching the order ShareImageCallback uses for restartPreviewWith.
        restartPreviewWith(
            pageState,
            cardRequestIdState,
            requestIdState,
            shareJobState,
            shareImageState,
            shareContentState,
            shareLoadingState,
            shareDataState,
            errorMessageState,
            pageIndex,
            resources.getString(R.string.detail_share_prepare_failed)
        )
    }
}
