@file:JvmName("AppOverlayNavigationHostKt")

package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entry
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.melnelin.navigation.melneLinEntry
import com.renvozo.belrovio.business.clipboard.ClipboardReceiverState
import com.renvozo.belrovio.business.community.navigation.CommunityEntryDependencies
import com.renvozo.belrovio.business.community.navigation.CommunityOverlayEntryUiState
import com.renvozo.belrovio.business.community.navigation.communityEntries
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.creation.navigation.CreationShareEntryDependencies
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.navigation.CreationToolEntryDependencies
import com.renvozo.belrovio.business.creation.navigation.CreationToolEntryUiState
import com.renvozo.belrovio.business.creation.navigation.CreationWorkEntryDependencies
import com.renvozo.belrovio.business.creation.navigation.creationShareEntries
import com.renvozo.belrovio.business.creation.navigation.creationToolEntries
import com.renvozo.belrovio.business.creation.navigation.creationWorkEntries
import com.renvozo.belrovio.business.main.MainOverlayRoot
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.AppActions
import com.renvozo.belrovio.business.main.session.AppSessionViewModel
import com.renvozo.belrovio.business.main.session.LoginGuard
import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.main.web.AppWebEntryDependencies
import com.renvozo.belrovio.business.main.web.appWebEntries
import com.renvozo.belrovio.business.profile.navigation.ProfileEntryDependencies
import com.renvozo.belrovio.business.profile.navigation.profileEntries
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarEntryDependencies
import com.renvozo.belrovio.business.profile.sidebar.navigation.sidebarEntries
import com.renvozo.belrovio.business.publish.navigation.PublishEntryDependencies
import com.renvozo.belrovio.business.publish.navigation.publishEntries
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.report.navigation.ReportEntryDependencies
import com.renvozo.belrovio.business.report.navigation.reportEntries
import com.renvozo.belrovio.business.report.repository.ReportRepository
import com.renvozo.belrovio.business.search.navigation.SearchEntryDependencies
import com.renvozo.belrovio.business.search.navigation.searchEntries
import com.renvozo.belrovio.business.search.repository.SearchRepository
import com.renvozo.belrovio.business.share.ProfileCardHost
import com.renvozo.belrovio.business.share.ProfileShareActions
import com.renvozo.belrovio.business.share.repository.ShareRepository
import app.account.AccountService
import com.renvozo.belrovio.foundation.ext.blockPointerInput
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.web.WebDisplayMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.toast.ToastHelper

@Composable
internal fun AppOverlayNavigationHost(
    state: AppNavigationState,
    dependencies: AppEntryDependencies,
    appNavigator: AppNavigator,
    loginGuard: LoginGuard,
    creationNavigationState: CreationSourceState,
    creationEntryCoordinator: AppCreationCoordinator,
    communityCoordinator: CommunityOverlayCoordinator,
    membershipCoordinator: AppMembershipCoordinator,
    accountService: AccountService,
    sessionAccountState: AccountUiState,
    selfAccountRouteKey: String?,
    vipSubscription: Boolean?,
    profileShareHost: ProfileCardHost,
    profileShareActions: ProfileShareActions,
    webControllerStore: AppWebControllerStore,
    clipboardRecognitionState: ClipboardReceiverState,
    actions: AppActions,
    viewModel: AppSessionViewModel,
    sidebarReadState: NotificationIdState,
    scope: CoroutineScope,
    activityState: Activity?,
    context: Context,
    runExternalNavigationAction: (() -> Unit) -> Unit,
    onOpenRouteFromWeb: (Route, (Boolean) -> Unit) -> Unit,
    onOpenPublishFromWeb: (Route.PublishRoute, (Boolean) -> Unit) -> Unit,
) {
    val overlayBackStack = state.overlayBackStack
    Box(modifier = Modifier.fillMaxSize()) {
        // A stack of one entry is treated as having no overlay. The blocker is also kept during a
        // transition, so touches stay blocked while the last overlay animates away.
        if (overlayBackStack.size > 1 || state.isOverlayTransitioning()) {
            // Keeps touches from reaching the content below while an overlay is shown or animating.
            Box(modifier = Modifier.fillMaxSize().blockPointerInput())
        }
        // This handler is enabled only when no overlay is open. Otherwise back is left to
        // NavDisplay's onBack, which pops the top overlay.
        BackHandler(enabled = overlayBackStack.size <= 1) {
            appNavigator.handleRootBack(state, activityState)
        }
        // Entry lambdas and dependency objects can outlive this composition. They read these State
        // holders so they always see the current account and route key instead of the values from
        // when they were built.
        val currentSelfAccountRouteKey = rememberUpdatedState(selfAccountRouteKey)
        val currentAccount = rememberUpdatedState(sessionAccountState.account)
        // A new CreationToolEntryUiState is built on every recomposition. The State holder
        // publishes it without recreating the creation entries.
        val currentCreationSource = rememberUpdatedState(
            CreationToolEntryUiState(
                selfAccountRouteKey,
                vipSubscription,
                creationNavigationState.source,
            ),
        )
        // The second field is true only while no overlay transition is running.
        val currentCommunitySource = rememberUpdatedState(
            CommunityOverlayEntryUiState(
                selfAccountRouteKey,
                !state.isOverlayTransitioning(),
                sessionAccountState.loggedIn,
            ),
        )

        // onResult may be called twice when the user is logged out. It gets false immediately,
        // then the real outcome later if the login guard runs requestFollow.
        fun followBack(authorId: String, onResult: (Boolean) -> Unit) {
            fun requestFollow() {
                scope.launch {
                    // Only AppResult.Success counts as followed. Any other result shows the
                    // failure toast and reports false.
                    val followed = dependencies.profileRepository.setFollowing(authorId, true) is AppResult.Success<*>
                    if (!followed) {
                        ToastHelper.show(R.string.author_follow_failed)
                    }
                    onResult(followed)
                }
            }
            // The login check uses accountService at call time rather than the sessionAccountState
            // captured during composition.
            if (accountService.isLoggedIn()) {
                requestFollow()
                return
            }
            // Report not-followed before starting login, so the caller is never left waiting if
            // the login is abandoned.
            onResult(false)
            loginGuard.requireLogin(AppLoginTrigger.FOLLOW, ::requestFollow)
        }

        val overlayEntryProvider = entryProvider<NavKey> {
            // The root key draws nothing, so the content beneath this host stays visible when only
            // the root is on the stack.
            entry<MainOverlayRoot>(content = OverlayPlaceholderContent)
            melneLinEntry(appNavigator)
            creationToolEntries(
                CreationToolEntryDependencies(
                    appNavigator,
                    dependencies.creationRepository,
                    creationNavigationState.session,
                    currentCreationSource,
                    { accountService.isLoggedIn() },
                    creationEntryCoordinator::authorizeTool,
                    appNavigator::exitCreationFlow,
                    membershipCoordinator::openInsufficientPointsPaywall,
                    { route -> appNavigator.navigate(route) },
                ),
            )
            // Navigation that leaves the creation work screens goes through
            // runExternalNavigationAction. Closing the top overlay is called directly.
            creationWorkEntries(
                CreationWorkEntryDependencies(
                    appNavigator,
                    dependencies.creationRepository,
                    currentSelfAccountRouteKey,
                    { appNavigator.closeTopOverlay() },
                    { route -> runExternalNavigationAction { appNavigator.navigate(route) } },
                    { route, onResult -> runExternalNavigationAction { appNavigator.navigate(route, onResult) } },
                    { url -> runExternalNavigationAction { appNavigator.openWeb(url) } },
                    { authorId -> communityCoordinator.openAuthor(authorId) },
                ),
            )
            creationShareEntries(
                CreationShareEntryDependencies(
                    appNavigator,
                    dependencies.creationRepository,
                    ShareRepository,
                    dependencies.shareContentStore,
                    { accountService.currentUserId() },
                    appNavigator::exitCreationFlow,
                    { route -> appNavigator.replaceOverlay(route) },
                ),
            )
            profileEntries(
                ProfileEntryDependencies(
                    appNavigator,
                    loginGuard,
                    currentSelfAccountRouteKey,
                    SelfProfileRepository,
                    dependencies.profileRepository,
                    dependencies.authorStore,
                    dependencies.communityRepository,
                    profileShareHost,
                    { userId, nickname -> communityCoordinator.openFollowList(userId, nickname) },
                    { userId, nickname -> communityCoordinator.openFanList(userId, nickname) },
                    { actions.logout(activityState, accountService) },
                    { openAccountSettings(activityState, context) },
                    communityCoordinator::openFeedback,
                    communityCoordinator::openPolicy,
                    { openAppMarket(context) },
                    { openCustomerService(context) },
                    { clearImageCache(context) },
                    { enabled -> clipboardRecognitionState.setEnabled(context, enabled) },
                    { runExternalNavigationAction { openNotificationSettings(context) } },
                ),
            )
            // The sidebar's follow-back uses followBack above, so it has the same login and
            // double-callback behaviour.
            sidebarEntries(
                SidebarEntryDependencies(
                    appNavigator,
                    dependencies.sidebarRepository,
                    sidebarReadState,
                    { message, onRead -> communityCoordinator.openMessage(message, onRead) },
                    { authorId, onResult -> communityCoordinator.openAuthor(authorId, onResult) },
                    ::followBack,
                ),
            )
            reportEntries(
                ReportEntryDependencies(
                    appNavigator,
                    ReportRepository,
                    communityCoordinator::openReportRules,
                ),
            )
            communityEntries(
                CommunityEntryDependencies(
                    appNavigator,
                    loginGuard,
                    PostRepository,
                    dependencies.profileRepository,
                    dependencies.communityFeedCache,
                    dependencies.authorStore,
                    dependencies.postPreviewStore,
                    profileShareActions,
                    currentCommunitySource,
                    { authorId, source -> communityCoordinator.openAuthor(authorId, source) },
                    communityCoordinator::openReport,
                    { membershipCoordinator.openMembershipCenter() },
                    { patternDetailUrl ->
                        creationEntryCoordinator.runWithLogin(accountService) {
                            // This runs only inside runWithLogin, so the pattern detail page opens
                            // in full screen only through that login path.
                            creationEntryCoordinator.openWebPage {
                                WebPage(patternDetailUrl, WebDisplayMode.FULLSCREEN)
                            }
                        }
                    },
                ),
            )
            searchEntries(
                SearchEntryDependencies(
                    appNavigator,
                    loginGuard,
                    SearchRepository,
                    dependencies.communityRepository,
                    currentSelfAccountRouteKey,
                    { postId, source -> communityCoordinator.openPost(postId, source) },
                    { authorId, source -> communityCoordinator.openAuthor(authorId, source) },
                ),
            )
            // currentAccount is passed as a State so web pages read the live account. Account
            // refreshes started from the web are marked non-manual.
            appWebEntries(
                AppWebEntryDependencies(
                    appNavigator,
                    webControllerStore,
                    scope,
                    dependencies.creationRepository,
                    currentAccount,
                    onOpenRouteFromWeb,
                    onOpenPublishFromWeb,
                    creationNavigationState::requestRefresh,
                    { viewModel.refreshAccount(manual = false) },
                ),
            )
            publishEntries(
                PublishEntryDependencies(
                    appNavigator,
                    dependencies.creationRepository,
                    PublishRepository,
                    accountService,
                ),
            )
        }
        // The transition decorator gets the current transitioning flag on each recomposition. It
        // calls completeOverlayTransition once the animation settles.
        val overlayEntries = rememberDecoratedNavEntries(
            backStack = overlayBackStack,
            entryDecorators = listOf(
                rememberSaveableStateHolderNavEntryDecorator(),
                rememberViewModelStoreNavEntryDecorator(),
                rememberOverlayTransitionDecorator(
                    transitionInProgress = state.isOverlayTransitioning(),
                    onTransitionSettled = appNavigator::completeOverlayTransition,
                ),
            ),
            entryProvider = overlayEntryProvider,
        )
        // Push and pop animations are chosen from the navigation state each time they start.
        // Predictive back uses its own spec, which does not depend on that state.
        NavDisplay(
            entries = overlayEntries,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = { overlayPushTransition(state) },
            popTransitionSpec = { overlayPopTransition(state) },
            predictivePopTransitionSpec = { overlayPredictivePopTransition() },
            onBack = { appNavigator.popOverlay(state, activityState) },
        )
    }
}

@Composable
internal fun <T : Any> rememberOverlayTransitionDecorator(
    transitionInProgress: Boolean,
    onTransitionSettled: () -> Unit,
): NavEntryDecorator<T> {
    // The decorator is built once by remember below. These holders let it read the latest flag and
    // callback without rebuilding it.
    val transitionInProgressState = rememberUpdatedState(transitionInProgress)
    val onTransitionSettledState = rememberUpdatedState(onTransitionSettled)
    return remember {
        // Each entry is wrapped so that the entry which owns the running content transition
        // reports when that transition has finished. Together with completeOverlayTransition, this
        // clears the transitioning flag that the touch blocker and the community source read.
        NavEntryDecorator { entry ->
            val animatedContentScope = LocalNavAnimatedContentScope.current
            // Keyed on the animated content scope, so the check runs again whenever the entry gets
            // a new scope. If the entry leaves composition first, the effect is cancelled and
            // onTransitionSettled is not called for it.
            LaunchedEffect(animatedContentScope) {
                // The flag is read once, when the effect starts. An entry composed while nothing
                // is transitioning never waits or reports.
                if (!transitionInProgressState.value) return@LaunchedEffect
                // Let the content transition start before watching for it to settle.
                withFrameNanos { }
                // This recomputes whenever the transition's snapshot state changes. first suspends
                // until both conditions hold, so it ignores the moment where isRunning is false
                // but the target has not been reached yet.
                snapshotFlow {
                    val transition = animatedContentScope.transition
                    !transition.isRunning && transition.currentState == transition.targetState
                }.first { it }
                onTransitionSettledState.value()
            }
            entry.Content()
        }
    }
}
