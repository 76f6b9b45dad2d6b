/*
 * Adapts openCommunityAuthor to a (String) -> Unit callback that takes an author id. Overlay back
 * stack, transition state, web controllers, activity, login gate and account service are captured
 * at construction and passed through by name on each call, so the callback acts on the same shared
 * state every time.
 */
package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import app.account.AccountService
import app.account.LoginRequester
import com.renvozo.belrovio.foundation.web.WebController

/** Function reference to [openCommunityAuthor], using its default options. */
private class OpenProfileRoute(
    private val overlayBackStack: NavBackStack<NavKey>,
    private val overlayTransitionInProgress: MutableState<Boolean>,
    private val overlayTransitionEpoch: MutableIntState,
    private val webControllers: MutableMap<String, WebController>,
    private val activity: Activity,
    private val loginGate: LoginRequester,
    private val accountService: AccountService,
) : (String) -> Unit {
    override fun invoke(authorId: String) {
        // The id is forwarded unchanged with no check here, so a blank id reaches
        // openCommunityAuthor as given.
        openCommunityAuthor(
            overlayBackStack = overlayBackStack,
            overlayTransitionInProgress = overlayTransitionInProgress,
            overlayTransitionEpoch = overlayTransitionEpoch,
            webControllers = webControllers,
            activity = activity,
            loginGate = loginGate,
            accountService = accountService,
            authorId = authorId,
        )
    }
}
