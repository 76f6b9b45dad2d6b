/*
 * Handles a tap on share by logging the click, then starting a fresh share card request. It
 * cancels any earlier request and resets the loading and content states, then passes the result
 * callback its own request id and the shared counter.
 */
package com.renvozo.belrovio.business.profile.author

import app.profile.scroll.ProfileAnalytics
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.profile.VisitorProfileButton
import com.renvozo.belrovio.business.share.ShareCardHolder
import kotlinx.coroutines.Job
import share.ProfileShareContent

internal class ProfileShareAction(
    private val profile: AuthorPageMeta,
    private val repository: ShareCardHolder,
    private val profileState: State<AuthorProfileUiState>,
    private val requestId: MutableState<Int>,
    private val loadJob: MutableState<Job?>,
    private val loading: MutableState<Boolean>,
    private val errorState: MutableState<ProfileShareContent?>,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        ProfileAnalytics.trackVisitorButtonClick(profile.author.uid, VisitorProfileButton.SHARE)
        // The click is logged before this check, so it counts even when the UI state has no
        // profile. The uid and nickname sent come from this state profile, not the constructor
        // one.
        val profile = profileState.value.profile ?: return
        // Example: a first tap sets the counter to 1, and a second sets it to 2 before its handler
        // is built. The older handler then sees a counter that no longer matches its id.
        requestId.value += 1
        val expectedRequestId = requestId.value
        // Cancelling before reassigning stops a previous request still in flight from running on
        // alongside the new one.
        loadJob.value?.cancel()
        loading.value = true
        errorState.value = null
        loadJob.value = repository.cardInfo(
            profile.author.uid,
            profile.author.nickname,
            ShareResultHandler(expectedRequestId, requestId, loadJob, loading, errorState, state) as (Result<ProfileShareContent>) -> Unit,
        )
    }
}
