/*
 * Handles the result of building the share card image for one page and one request. A current
 * success stores the card and lets completeIfReady look at the card, content, data and extra
 * states together, so the card and the content can arrive in either order. A current failure picks
 * a message and hands everything to restartPreviewWith, along with the content request counter and
 * the job state.
 */
package com.renvozo.belrovio.business.community.detail

import android.content.res.Resources
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.business.share.CommunityShareCardContentException
import kotlinx.coroutines.Job
import share.PostShareContent

internal class ShareImageCallback(
    private val pageIndex: Int,
    private val requestId: Int,
    private val resources: Resources,
    private val pageState: MutableState<Int>,
    private val requestIdState: MutableState<Int>,
    private val shareImageState: MutableState<CommunityShareCard?>,
    private val shareLoadingState: MutableState<Boolean>,
    private val shareContentState: MutableState<PostShareContent?>,
    private val shareDataState: MutableState<ShareData?>,
    private val shareExtraState: MutableState<ShareExtra?>,
    private val contentRequestIdState: MutableState<Int>,
    private val shareJobState: MutableState<Job?>,
    private val errorMessageState: MutableState<String?>
) : (Result<CommunityShareCard>) -> Unit {

    override fun invoke(result: Result<CommunityShareCard>) {
        // Results for another page or a superseded request are ignored.
        if (
            pageIndex != pageState.value ||
            requestId != requestIdState.value
        ) {
            return
        }

        val exception = result.exceptionOrNull()
        if (exception == null) {
            // The exception is null here, so getOrThrow returns the card without throwing.
            shareImageState.value = result.getOrThrow()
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

        // A content exception means the card's input was incomplete; every other failure gets the
        // generic generation message.
        val messageRes = if (exception is CommunityShareCardContentException) {
            R.string.detail_share_image_incomplete
        } else {
            R.string.detail_share_image_generate_failed
        }
        // The card request counter goes before the content request counter, matching the order
        // SharePrepareCallback uses, so both callbacks fill the same slots.
        restartPreviewWith(
            pageState,
            requestIdState,
            contentRequestIdState,
            shareJobState,
            shareImageState,
            shareContentState,
            shareLoadingState,
            shareDataState,
            errorMessageState,
            pageIndex,
            resources.getString(messageRes)
        )
    }
}
