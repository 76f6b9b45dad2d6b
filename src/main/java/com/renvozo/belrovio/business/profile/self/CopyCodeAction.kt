/*
 * Copies the profile share code to the clipboard from the share drawer. On success it closes the
 * share card and clears the pending request, and it shows a toast with the outcome either way.
 */
package com.renvozo.belrovio.business.profile.self

import app.profile.scroll.ProfileAnalytics
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.ProfileShareButton
import com.renvozo.belrovio.business.share.ShareCardHolder
import share.ProfileShareContent
import app.toast.ToastHelper

private fun copyShareCode(
    drawerShareContent: MutableState<ProfileShareContent?>,
    pendingShareButton: MutableState<ProfileShareButton?>,
    pendingShareContent: MutableState<ProfileShareContent?>,
    shareBusy: MutableState<Boolean>,
    shareCardVisible: MutableState<Boolean>,
    sessionState: AccountUiState,
    shareRepository: ShareCardHolder,
) {
    // The click is tracked before the content check, so it is recorded even when the drawer holds
    // no content.
    ProfileAnalytics.trackShareClick(sessionState.userId, ProfileShareButton.COPY_CODE)
    // With no drawer content there is nothing to copy, so the method returns without showing any
    // toast.
    val content = drawerShareContent.value ?: return
    val result = shareRepository.copyShareCodeToClipboard(sessionState.displayName, content)
    // Only a successful copy closes the card and clears the pending share state; a failed copy
    // leaves that state as it was.
    if (result.isSuccess) {
        closeShareCardAndClearPendingRequest(
            pendingShareButton,
            pendingShareContent,
            drawerShareContent,
            shareBusy,
            shareCardVisible,
        )
    }
    ToastHelper.show(
        if (result.isSuccess) R.string.profile_share_copy_success else R.string.profile_share_copy_failed
    )
}
