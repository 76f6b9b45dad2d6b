/*
 * Renders the app's overlay navigation layer: a full-screen Box holding a touch-blocking layer, a
 * root back handler and a NavDisplay that draws state.overlayBackStack. An entry provider maps
 * each overlay key to screens from the creation, profile, sidebar, report, community, search, web
 * and publish features, and wires each one with repositories, coordinators and callbacks taken
 * from the host's parameters. The entries are wrapped with saveable state, per-entry ViewModel
 * stores and a transition decorator that calls appNavigator.completeOverlayTransition once an
 * animated swap has settled. Push and pop animations read state.overlayTransitionAnimated as each
 * transition starts. The host's own BackHandler takes back presses only at depth one or less, and
 * deeper pops go through NavDisplay's onBack to appNavigator.popOverlay.
 */
@file:JvmName("AppOverlayNavigationHostKt")

package com.renvozo.belrovio.business.main.navigation

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.input.internal.m_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavEntryDecorator
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import app.account.AccountService
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState
import com.renvozo.belrovio.business.community.navigation.CommunityOverlayArgs
import com.renvozo.belrovio.business.community.navigation.CommunityOverlayEntryUiState
import com.renvozo.belrovio.business.community.navigation.communityOverlayEntries
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.creation.navigation.CreationNavigationArgs
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.navigation.CreationGuideNavigation
import com.renvozo.belrovio.business.creation.navigation.CreationToolEntryUiState
import com.renvozo.belrovio.business.creation.navigation.PublishNavigation
import com.renvozo.belrovio.business.creation.navigation.creationLibraryEntries
import com.renvozo.belrovio.business.creation.navigation.creationSavedEntry
import com.renvozo.belrovio.business.creation.navigation.creationToolEntries
import com.renvozo.belrovio.business.main.CommunityReport
import com.renvozo.belrovio.business.main.GenerationHistory
import com.renvozo.belrovio.business.main.MainOverlayRoot
import com.renvozo.belrovio.business.main.Publish
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.AppSessionViewModel
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.main.web.AppWebEntryParams
import com.renvozo.belrovio.business.main.web.appWebEntry
import com.renvozo.belrovio.business.melnelin.navigation.melneLinEntry
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies
import com.renvozo.belrovio.business.profile.navigation.profileOverlayEntries
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.profile.sidebar.navigation.sidebarEntries
import com.renvozo.belrovio.business.publish.navigation.PublishDependencies
import com.renvozo.belrovio.business.publish.navigation.publishEntry
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.report.navigation.ReportNavigationDeps
import com.renvozo.belrovio.business.report.navigation.reportEntries
import com.renvozo.belrovio.business.report.repository.ReportRepository
import com.renvozo.belrovio.business.search.navigation.SearchNavigationParams
import com.renvozo.belrovio.business.search.navigation.searchEntries
import com.renvozo.belrovio.business.search.repository.SearchRepository
import com.renvozo.belrovio.business.share.ShareActions
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.share.repository.ShareRepository
import com.renvozo.belrovio.foundation.ext.consumeAllPointerInput
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import pelnomex.SubscriptionPlans

/**
 * The provider lambdas are built during composition, so values that change later are passed either
 * as State holders or as lambdas that read them at call time. That way a callback the feature
 * screen keeps still sees the current nickname, route key or login state.
 */
@Composable
internal fun AppOverlayNavigationHost(
    state: NavigationState,
    dependencies: NavigationDependencies,
    appNavigator: BackStackNavigator,
    loginGuard: SessionLoginHelper,
    creationNavigationState: CreationSourceState,
    creationEntryCoordinator: AppCreationCoordinator,
    communityCoordinator: PostActionCoordinator,
    membershipCoordinator: AppMembershipCoordinator,
    accountService: AccountService,
    sessionAccountState: AccountUiState,
    selfAccountRouteKey: String?,
    vipSubscription: Boolean?,
    profileShareHost: ShareCardHolder,
    profileShareActions: ShareActions,
    webControllerStore: AppWebControllerStore,
    clipboardRecognitionState: ClipboardRecognitionState,
    actions: PendingHolder,
    viewModel: AppSessionViewModel,
    sidebarReadState: NotificationIdState,
    scope: CoroutineScope,
    activityState: Activity?,
    context: Context,
    runExternalNavigationAction: (() -> Unit) -> Unit,
    onOpenRouteFromWeb: (Route, (Boolean) -> Unit) -> Unit,
    onOpenPublishFromWeb: (Route.PublishRoute, (Boolean) -> Unit) -> Unit,
) {
    // Read on every recomposition, so both size checks below follow pushes and pops right away.
    val overlayBackStack = state.overlayBackStack
    Box(modifier = Modifier.fillMaxSize()) {
        // The condition is an OR, so a stack that has shrunk to one entry still blocks touches
        // while isOverlayTransitioning() reports a swap that has not been marked finished.
        if (overlayBackStack.size > 1 || state.isOverlayTransitioning()) {
            // Keeps touches from reaching the content below while an overlay is shown or animating.
            Box(modifier = Modifier.fillMaxSize().consumeAllPointerInput())
        }
        // Enabled only at depth one or less, so it does not compete with NavDisplay's back
        // handling while pages are stacked above the bottom entry.
        BackHandler(enabled = overlayBackStack.size <= 1) {
            // activityState may be null; handleRootBack receives it as is.
            appNavigator.handleRootBack(state, activityState)
        }
        // A null route key becomes the empty string here for the library and profile entries.
        // CreationToolEntryUiState and CommunityOverlayEntryUiState below still receive the
        // nullable key.
        val currentSelfAccountRouteKey = rememberUpdatedState(selfAccountRouteKey.orEmpty())
        // Read through currentNickname.value in several callbacks, so they see a nickname that
        // changes after the callback was handed out.
        val currentNickname = rememberUpdatedState(sessionAccountState.nickname)
        // Rebuilt on each recomposition. rememberUpdatedState swaps the new value into the same
        // holder, so entries that keep the holder read the latest VIP flag and source.
        val currentCreationSource = rememberUpdatedState(
            CreationToolEntryUiState(
                selfAccountRouteKey,
                vipSubscription,
                creationNavigationState.source,
            ),
        )
        // The first field is true only while no overlay transition is running.
        val currentCommunitySource = rememberUpdatedState(
            CommunityOverlayEntryUiState(
                !state.isOverlayTransitioning(),
                selfAccountRouteKey,
                sessionAccountState.loggedIn,
            ),
        )
        // The keyword lives in the host rather than in a search entry, so it lasts as long as the
        // host stays composed, even when search pages leave the stack.
        val searchKeyword = remember { mutableStateOf("") }

        // entryProvider's default fallback fails for a key with no registered entry, so every key
        // type that can be pushed onto the overlay stack needs one of the registrations below.
        val overlayEntryProvider = entryProvider<NavKey> {
            // MainOverlayRoot is registered here like any other key, so a stack holding it can be
            // rendered.
            entry<MainOverlayRoot>(content = OverlayPlaceholderContent)
            // Receives only the navigator.
            melneLinEntry(appNavigator)
            // Login and the nickname are looked up through lambdas, so each check uses the account
            // state at the moment the guide asks, not at composition.
            creationToolEntries(
                CreationGuideNavigation(
                    appNavigator,
                    dependencies.creationRepository,
                    creationNavigationState.guideStore,
                    currentCreationSource,
                    { currentNickname.value },
                    { accountService.isLoggedIn() },
                    appNavigator::exitCreationFlow,
                    membershipCoordinator::openMembershipEntry,
                    appNavigator::openWeb,
                ),
            )
            // Navigation that leaves the creation work screens goes through
            // runExternalNavigationAction.
            creationLibraryEntries(
                CreationNavigationArgs(
                    appNavigator,
                    dependencies.creationRepository,
                    currentSelfAccountRouteKey,
                    { runExternalNavigationAction { appNavigator.navigate(GenerationHistory) } },
                    { creationId -> runExternalNavigationAction { appNavigator.navigate(Publish(creationId)) } },
                    CreationOpenHandler(runExternalNavigationAction as (Any?) -> Any?, appNavigator),
                    { pattern -> runExternalNavigationAction { appNavigator.openWeb(pattern.detailUrl) } },
                    { authorId -> communityCoordinator.openAuthorProfile(authorId) },
                ),
            )
            // The saved screen passes its detail to appNavigator.replaceOverlay with a Publish key
            // built from creationId, patternsUri and patternsUrl. The library's publish callback
            // differs: it navigates with creationId alone, through runExternalNavigationAction.
            creationSavedEntry(
                PublishNavigation(
                    appNavigator,
                    dependencies.creationRepository,
                    ShareRepository,
                    dependencies.getCommunityShareService(),
                    { currentNickname.value },
                    appNavigator::exitCreationFlow,
                    { detail -> appNavigator.replaceOverlay(Publish(detail.creationId, detail.patternsUri, detail.patternsUrl)) },
                ),
            )
            // The post-detail callback calls onAccepted only when openPostDetail returns true, and
            // the same wrapper is reused for the sidebar and search. The camera and image
            // permission checks run on each call, so a grant made in system settings shows up the
            // next time the screen asks. The clipboard flag reads false when the preference has
            // never been written.
            profileOverlayEntries(
                ProfileNavigationDependencies(
                    appNavigator,
                    loginGuard,
                    currentSelfAccountRouteKey,
                    SelfProfileRepository,
                    ProfileRepository,
                    dependencies.profileInteractions,
                    dependencies.postSummaryInteractions,
                    profileShareHost,
                    { authorId, onAccepted -> communityCoordinator.openAuthorProfile(authorId, onAccepted) },
                    { post, onAccepted -> if (communityCoordinator.openPostDetail(post.id)) onAccepted() },
                    NavigationActionRunner(actions, 0, activityState, accountService),
                    RateAppAction(activityState, context, 1),
                    // Contact us: the feedback page (m_2's id 11 takes the coordinator).
                    m_2(communityCoordinator, 11) as () -> Unit,
                    communityCoordinator::openPolicyDocument,
                    { ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED },
                    { ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED },
                    { context.getSharedPreferences("clipboard-share-permission", Context.MODE_PRIVATE).getBoolean("enabled", false) },
                    ClipboardPermissionHandler(context, clipboardRecognitionState),
                    { runExternalNavigationAction { openNotificationSettings(context) } },
                ),
            )
            // The sidebar's follow-back asks for login first, and reports false before it does.
            sidebarEntries(
                SidebarCallbacks(
                    appNavigator,
                    dependencies.getSidebarRepository(),
                    sidebarReadState,
                    { authorId, onAccepted -> communityCoordinator.openAuthorProfile(authorId, onAccepted) },
                    { postId, onAccepted -> if (communityCoordinator.openPostDetail(postId)) onAccepted() },
                    FollowBackHandler(accountService, loginGuard::requireLogin, scope, dependencies),
                ),
            )
            // Reports can open the review-rules policy document through the community coordinator.
            reportEntries(
                ReportNavigationDeps(
                    appNavigator,
                    ReportRepository,
                    { communityCoordinator.openPolicyDocument(PolicyDocument.REVIEW_RULES) },
                ),
            )
            // The report callback calls onAccepted only if appNavigator.navigate returns true for
            // the CommunityReport key. The membership entry always opens with
            // SubscriptionPlans.subscriptionPlan1. currentCommunitySource is passed as a State, so
            // entries see transition and login changes.
            communityOverlayEntries(
                CommunityOverlayArgs(
                    appNavigator,
                    loginGuard,
                    PostRepository,
                    ProfileRepository,
                    dependencies.getPostDetailInteractions(),
                    dependencies.profileInteractions,
                    dependencies.getPostPreviewStore(),
                    profileShareActions,
                    currentCommunitySource,
                    { authorId, onAccepted -> communityCoordinator.openAuthorProfile(authorId, onAccepted) },
                    { target, onAccepted -> runExternalNavigationAction { if (appNavigator.navigate(CommunityReport(target.targetId, target.displayName))) onAccepted() } },
                    { membershipCoordinator.openMembershipEntry(SubscriptionPlans.subscriptionPlan1) },
                    OpenPublishedPatternAction(accountService, creationEntryCoordinator),
                ),
            )
            // The search screens share the host's searchKeyword state. They use the same
            // accept-on-success wrappers for post detail and author profiles as the profile and
            // sidebar entries.
            searchEntries(
                SearchNavigationParams(
                    appNavigator,
                    loginGuard,
                    SearchRepository,
                    dependencies.postSummaryInteractions,
                    searchKeyword,
                    { post, onAccepted -> if (communityCoordinator.openPostDetail(post.id)) onAccepted() },
                    { authorId, onAccepted -> communityCoordinator.openAuthorProfile(authorId, onAccepted) },
                ),
            )
            // Account refreshes started from the web are marked non-manual.
            appWebEntry(
                AppWebEntryParams(
                    appNavigator,
                    webControllerStore,
                    scope,
                    dependencies.creationRepository,
                    currentNickname,
                    onOpenRouteFromWeb,
                    onOpenPublishFromWeb,
                    creationNavigationState::requestRefresh,
                    { viewModel.refreshAccount(forceRefresh = false) },
                ),
            )
            // The publish entry gets the creation and publish repositories plus the account
            // service.
            publishEntry(
                PublishDependencies(
                    appNavigator,
                    dependencies.creationRepository,
                    PublishRepository,
                    accountService,
                ),
            )
        }
        // The transition flag is passed as a plain Boolean on each recomposition. The decorator
        // keeps it in an updated State, so its remembered instance still reads the current value.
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
        // The transition specs run when a swap starts. So whether a push or pop animates depends
        // on state.overlayTransitionAnimated at that moment, while a predictive back gesture
        // always animates.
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

/**
 * Builds one remembered decorator whose wrapped content waits for the current AnimatedContent
 * transition to finish and then reports it. Nothing is reported when no transition was in progress
 * as the wait began.
 */
@Composable
internal fun <T : Any> rememberOverlayTransitionDecorator(
    transitionInProgress: Boolean,
    onTransitionSettled: () -> Unit,
): NavEntryDecorator<T> {
    // The decorator below is remembered once, so without these holders it would keep the first
    // flag and callback it saw.
    val transitionInProgressState = rememberUpdatedState(transitionInProgress)
    val onTransitionSettledState = rememberUpdatedState(onTransitionSettled)
    // remember has no keys, so the same decorator instance is returned on every recomposition and
    // the entries are not redecorated.
    return remember {
        // Runs for each decorated entry, and each entry gets its own effect.
        NavEntryDecorator { entry ->
            val animatedContentScope = LocalNavAnimatedContentScope.current
            // Keyed on the animated content scope, so the wait restarts whenever this entry is
            // provided a different scope.
            LaunchedEffect(animatedContentScope) {
                // The flag is read once, as the effect starts. If no transition was marked in
                // progress, nothing waits and onTransitionSettled is not called.
                if (!transitionInProgressState.value) return@LaunchedEffect
                // Let the content transition start before watching for it to settle.
                withFrameNanos { }
                // The snapshotFlow re-runs when isRunning, currentState or targetState change, and
                // first { it } suspends until the transition is idle at its target. Example:
                // during a push, currentState is the old page and targetState the new one, so the
                // check is false; after 280 ms both match and isRunning is false, so it yields
                // true.
                snapshotFlow {
                    val transition = animatedContentScope.transition
                    !transition.isRunning && transition.currentState == transition.targetState
                }.first { it }
                // Invoked through the updated State, so the newest callback runs. If the effect is
                // cancelled first, for example when its entry leaves composition, this line is
                // never reached.
                onTransitionSettledState.value()
            }
            entry.Content()
        }
    }
}

/** Push: the new page slides in from the end over 280 ms when the transition is animated; otherwise the swap is instant. */
private fun AnimatedContentTransitionScope<*>.overlayPushTransition(state: NavigationState): ContentTransform =
    if (state.overlayTransitionAnimated.value) {
        // The initial offset equals the full width, so a 1080 px wide page starts at x = 1080 and
        // reaches 0 over 280 ms. KeepUntilTransitionsFinished keeps the old page drawn beneath it
        // until then.
        slideInHorizontally(tween(280)) { it } togetherWith ExitTransition.KeepUntilTransitionsFinished
    } else {
        // Both sides switch without animation, so the transition finishes in its first frame.
        EnterTransition.None togetherWith ExitTransition.None
    }

/** Pop: the page below stays while the top one slides out to the end, when animated. */
private fun AnimatedContentTransitionScope<*>.overlayPopTransition(state: NavigationState): ContentTransform =
    if (state.overlayTransitionAnimated.value) {
        // The target offset is the full width, so the top page ends fully off screen at the end
        // edge. The page below appears at once underneath it.
        EnterTransition.None togetherWith slideOutHorizontally(tween(280)) { it }
    } else {
        EnterTransition.None togetherWith ExitTransition.None
    }

/** A predictive back gesture always slides the top page out. */
private fun overlayPredictivePopTransition(): ContentTransform =
    EnterTransition.None togetherWith slideOutHorizontally(tween(280)) { it }

/** The system page for this app's notification settings. */
private fun openNotificationSettings(context: Context) {
    // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
    // EXTRA_APP_PACKAGE selects this app's settings page.
    context.startActivity(
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}
