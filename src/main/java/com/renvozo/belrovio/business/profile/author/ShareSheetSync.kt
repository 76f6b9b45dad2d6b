/*
 * Resets share-sheet state when no profile is loaded but the share panel is open or a share is
 * loading.
 */
package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.Job
import share.ProfileShareContent

internal fun syncShareSheet(
    state: State<AuthorProfileUiState>,
    showSharePanel: MutableState<Boolean>,
    shareLoading: MutableState<Boolean>,
    shareRequestToken: MutableState<Int>,
    shareJob: MutableState<Job?>,
    shareContent: MutableState<ProfileShareContent?>
) {
    // A present profile, or a closed panel with no loading, leaves nothing to reset.
    if (state.value.profile != null || (!showSharePanel.value && !shareLoading.value)) return
    resetAuthorState(shareRequestToken, shareJob, shareContent, shareLoading, showSharePanel)
}
