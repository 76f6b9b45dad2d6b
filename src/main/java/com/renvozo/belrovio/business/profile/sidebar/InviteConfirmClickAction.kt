/*
 * Builds the confirm-button click handler. The handler ignores the click while the query is blank
 * or a submission is already running. Otherwise it records the click, marks the state as
 * submitting and launches submitInvite in the given scope.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun InviteConfirmClickAction(scope: CoroutineScope, queryState: MutableState<String>, submittingState: MutableState<Boolean>, repository: SidebarRepository, inviteCode: String, inviteLink: String, resultState: MutableState<InviteJoinResult?>): () -> Unit = {
    if (!queryState.value.isBlank() && !submittingState.value) {
        trackInviteButtonClick(InviteButton.CONFIRM)
        // The flag is set synchronously, before launch, so a second tap made while the coroutine
        // is still starting sees true and is dropped.
        submittingState.value = true
        scope.launch {
            submitInvite(
                repository = repository,
                inviteCode = inviteCode,
                inviteLink = inviteLink,
                queryState = queryState,
                resultState = resultState,
                submittingState = submittingState
            )
        }
    }
}
