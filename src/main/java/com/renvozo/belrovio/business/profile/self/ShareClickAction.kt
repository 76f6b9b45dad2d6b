/*
 * Click handler for the share button. It logs the click for analytics, then starts a share-card
 * request for the session user and replaces any earlier request. The MutableState fields are
 * shared with ShareResultCallback, which also receives this click's number.
 */
package com.renvozo.belrovio.business.profile.self

import analytics.AnalyticsTracker
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.SelfProfileButton
import com.renvozo.belrovio.business.share.ShareCardHolder
import kotlinx.coroutines.Job

// 分享点击（含状态更新与埋点）
@Suppress("LongParameterList")
internal class ShareClickAction(
    private val clickCount: MutableState<Int>,
    private val shareJob: MutableState<Job?>,
    private val shareInFlight: MutableState<Boolean>,
    private val shareError: MutableState<String?>,
    private val resultState: MutableState<ShareRenderResult?>,
    private val session: AccountUiState,
    private val shareUseCase: ShareCardHolder
) : () -> Unit {
    override operator fun invoke() {
        val analyticsButton = SelfProfileButton.SHARE
        AnalyticsTracker.track(
            "ProfileAnalytics",
            "psersonal_page_button_click",
            mapOf("button_name" to analyticsButton.value)
        )
        // Incrementing before reading gives each click its own number; for example, the third
        // click gets 3. The callback keeps that number, not the live state.
        clickCount.value += 1
        val clickId = clickCount.value
        // The earlier request is cancelled first so that it does not keep running beside the new
        // one.
        shareJob.value?.cancel()
        // The in-flight flag is set and any old error is cleared before the request starts.
        shareInFlight.value = true
        shareError.value = null
        // The returned job is stored so that the next click can cancel it.
        shareJob.value = shareUseCase.cardInfo(
            profileId = session.userId,
            displayName = session.getDisplayName(),
            onResult = ShareResultCallback(
                clickCount = clickId,
                shareJob = shareJob,
                shareInFlight = shareInFlight,
                shareError = shareError,
                result = resultState
            )
        )
    }
}
