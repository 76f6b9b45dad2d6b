/*
 * Builds the click handler for main-screen quick actions, and the handler does nothing unless an
 * account is logged in with a non-blank user id. The two pattern actions tag the creation flow as
 * started from the bottom publish entry, then push their route through pushRouteUnlessOverlay,
 * which shares the overlay back stack, epoch and transition flag with other navigation code. The
 * canvas action hands off to openBlankCanvas. The publish action only records the account id and
 * raises the picker flag for the UI to observe.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.renvozo.belrovio.business.creation.CreationSource
import app.account.AccountService
import kotlinx.coroutines.CoroutineScope

internal fun createAuthenticatedQuickAction(
    accountService: AccountService,
    creationFlowSource: MutableState<CreationSource>,
    overlayTransitionInProgress: MutableState<Boolean>,
    overlayBackStack: NavBackStack<NavKey>,
    overlayTransitionEpoch: MutableIntState,
    runExternalNavigationAction: (() -> Unit) -> Unit,
    scope: CoroutineScope,
    activity: Activity?,
    publishPickerAccountId: MutableState<String?>,
    showPublishPatternPicker: MutableState<Boolean>,
): (MainQuickAction) -> Unit {
    return { quickAction ->
        if (accountService.isLoggedIn() && accountService.getUserId().isNotBlank()) {
            when (quickAction) {
                MainQuickAction.GENERATE_PATTERN -> {
                    // The source is written before the push call, so it is already in place by the
                    // time the route is added.
                    creationFlowSource.value = CreationSource.BOTTOM_PUBLISH
                    pushRouteUnlessOverlay(
                        overlayTransitionEpoch = overlayTransitionEpoch,
                        overlayTransitionInProgress = overlayTransitionInProgress,
                        overlayBackStack = overlayBackStack,
                        route = AppRoute.GeneratePattern,
                    )
                }

                MainQuickAction.DECOMPOSE_PATTERN -> {
                    creationFlowSource.value = CreationSource.BOTTOM_PUBLISH
                    pushRouteUnlessOverlay(
                        overlayTransitionEpoch = overlayTransitionEpoch,
                        overlayTransitionInProgress = overlayTransitionInProgress,
                        overlayBackStack = overlayBackStack,
                        route = AppRoute.DecomposePattern,
                    )
                }

                // onStarted is a no-op here, and the work runs in the given scope and activity.
                MainQuickAction.CREATE_CANVAS -> openBlankCanvas(
                    activity = activity,
                    overlayTransitionEpoch = overlayTransitionEpoch,
                    overlayTransitionInProgress = overlayTransitionInProgress,
                    overlayBackStack = overlayBackStack,
                    accountService = accountService,
                    scope = scope,
                    onStarted = {},
                    runExternalNavigationAction = runExternalNavigationAction,
                )

                MainQuickAction.PUBLISH_POST -> {
                    // The account id is captured at tap time, which ties the picker to the account
                    // that was logged in when it opened.
                    publishPickerAccountId.value = accountService.getUserId()
                    showPublishPatternPicker.value = true
                }
            }
        }
    }
}
