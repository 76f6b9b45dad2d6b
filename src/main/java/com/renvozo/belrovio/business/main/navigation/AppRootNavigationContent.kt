/*
 * Builds a navigation graph with one entry for each of the CreationRoot, CommunityRoot,
 * MessageRoot and ProfileRoot route classes, and shows the selected tab's back stack. The
 * composable invoke first derives per-tab UI state from the session and membership fields,
 * wrapping each in rememberUpdatedState. It then builds action handlers, each remembered against
 * the inputs it captures, and bundles them into creation, community, sidebar and profile callback
 * objects. Every back stack in navigator.overlayCache is decorated against that graph. Only the
 * list for mainTab reaches NavDisplay, and its back press runs through backNavigator.popOverlay.
 */
package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import app.account.AccountService
import com.renvozo.belrovio.business.community.detail.PostDetailSlotLambda
import com.renvozo.belrovio.business.community.navigation.CommunityScreenInputs
import com.renvozo.belrovio.business.community.navigation.CommunityScreenUiState
import com.renvozo.belrovio.business.community.navigation.ConstantMapFunction
import com.renvozo.belrovio.business.community.navigation.ToStringFunction
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.creation.decompose.DecomposeStateLambda
import com.renvozo.belrovio.business.creation.navigation.CreationNavigationActions
import com.renvozo.belrovio.business.creation.navigation.CreationRootEntry
import com.renvozo.belrovio.business.creation.navigation.CreationRootEntryUiState
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.main.CommunityRoot
import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.CreationRoot
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.MelneLin
import com.renvozo.belrovio.business.main.MessageRoot
import com.renvozo.belrovio.business.main.ProfileRoot
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.melnelin.AddPageActionHandler
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryContent
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryUiState
import com.renvozo.belrovio.business.profile.navigation.ProfileScreenCallbacks
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.library.account.activity.delegate.TaskDispatcher
import community.model.PostSummary
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pelnomex.SubscriptionPlans

/**
 * Root navigation host body for [AppRootNavigationHost]: each tab's root entry, and the selected
 * tab's back stack inside the scaffold padding.
 */
class AppRootNavigationContent(
    val session: AccountUiState,
    val mainTab: MainTab,
    val navigator: NavigationState,
    val creationState: CreationSourceState,
    val isVip: Boolean?,
    val vipExpiredAtMillis: Long?,
    val repositories: NavigationDependencies,
    val runOverlayForwardAction: (() -> Unit) -> Unit,
    val creationCoordinator: AppCreationCoordinator,
    val backNavigator: BackStackNavigator,
    val runRestricted: (AppLoginTrigger, () -> Unit) -> Unit,
    val membershipCoordinator: AppMembershipCoordinator,
    val runExternalNavigationAction: (() -> Unit) -> Unit,
    val hostActions: PostActionCoordinator,
    val analytics: AccountService,
    val onBannerRoute: (String) -> Unit,
    val profileSidebar: NotificationIdState,
    val scope: CoroutineScope,
    val drawerState: DrawerState,
    val sessionStore: PendingHolder,
    val activity: Activity?,
    val hostNavigator: QuickCreationState,
    val onRefreshAccount: () -> Unit,
    val shareHandler: ShareCardHolder,
    val runOverlayBackAction: (() -> Unit) -> Unit,
) {

    /**
     * Builds the root entry provider and shows the current tab's entries inside the scaffold padding.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // A user id counts only when logged in and not blank; a logged-in session whose userId is
        // blank or whitespace yields null, the same as a logged-out one.
        val currentPageUserId = if (
            !session.loggedIn || session.userId.isBlank()
        ) {
            null
        } else {
            session.userId
        }
        // The creation tab counts as root while its back stack holds at most one entry.
        val isRootCreationTabVisible =
            mainTab == MainTab.Creation && navigator.overlayBackStack.size <= 1
        // rememberUpdatedState keeps one State object and swaps in the new value on each
        // recomposition, so readers of .value get current data without a new holder. Reading
        // refreshEpochState.intValue here subscribes this composable to the epoch, so moving it
        // from 3 to 4 recomposes and publishes a fresh CreationRootEntryUiState.
        val creationEntryState = rememberUpdatedState(
            CreationRootEntryUiState(
                currentPageUserId,
                isRootCreationTabVisible,
                creationState.refreshEpochState.intValue,
            ),
        )
        // This is the same login-and-blank rule as currentPageUserId, evaluated again for the
        // community state.
        val communityAccountUserId = if (
            !session.loggedIn || session.userId.isBlank()
        ) {
            null
        } else {
            session.userId
        }
        val communityUiState = rememberUpdatedState(
            CommunityScreenUiState(communityAccountUserId),
        )
        // isVip and vipExpiredAtMillis pass through as nullable values; this code does not turn an
        // unknown status into false or zero.
        val profileUiState = rememberUpdatedState(
            ProfileRootEntryUiState(session, isVip, vipExpiredAtMillis),
        )
        val creationRepo: CreationRepository = repositories.creationRepository
        // Each handler is remembered against the inputs it captures, so an entry sees the same
        // callback object until one of them changes.
        val addAction = remember(runOverlayForwardAction, creationCoordinator, creationState, backNavigator) {
            // The handler is built once and reused until one of the four keys changes. At 195 it
            // is cast to the ((() -> Unit) -> Unit) type that CreationNavigationActions takes.
            AddPageActionHandler(
                runOverlayForwardAction,
                creationCoordinator,
                creationState,
                backNavigator,
                1,
            )
        }
        // Splitting a pattern asks for login, then opens the decompose page.
        val previewAction = remember(runOverlayForwardAction, creationCoordinator, creationState, backNavigator) {
            { onAccepted: () -> Unit ->
                runOverlayForwardAction {
                    // The inner block runs only after the login guard lets it through. The source
                    // is set before navigating, so the decompose page opens with CREATION_HOME
                    // already recorded.
                    creationCoordinator.loginGuard.requireLogin(AppLoginTrigger.CREATION) {
                        creationState.setSource(CreationSource.CREATION_HOME)
                        // navigate returns whether the move happened, and onAccepted fires only
                        // when it returns true.
                        if (backNavigator.navigate(CreationDecompose)) onAccepted()
                    }
                }
            }
        }
        // Blank canvas: the creation home is the source, then login, then the canvas opens.
        val shareActionValue = remember(runOverlayForwardAction, creationState, creationCoordinator) {
            SubscriptionResultHandler(
                runOverlayForwardAction,
                1,
                creationState,
                creationCoordinator,
            )
        }
        // My creations: login, then the works page.
        val exportActionValue = remember(runOverlayForwardAction, runRestricted, backNavigator) {
            { onAccepted: () -> Unit ->
                runOverlayForwardAction { runRestricted(AppLoginTrigger.CREATION, MembershipGatedAction(backNavigator, onAccepted, 1) as () -> Unit) }
            }
        }
        // The handler is built from the forward action, runRestricted and backNavigator, and is
        // replaced only when one of those three changes.
        val beadPreviewActionValue = remember(runOverlayForwardAction, runRestricted, backNavigator) {
            LoginRequestHandler(runOverlayForwardAction, 0, runRestricted, backNavigator)
        }
        // The points center opens after login.
        val melneLinBackActionValue = remember(runRestricted, membershipCoordinator) {
            {
                // openPointsCenter is reached only once runRestricted clears the CREATION login
                // trigger.
                runRestricted(AppLoginTrigger.CREATION) {
                    membershipCoordinator.openPointsCenter(SubscriptionPlans.subscriptionPlan12)
                }
            }
        }
        // The handler is built from the external navigation action and backNavigator. It is cast
        // at 201 to the (CreationPreviewItem, () -> Unit) -> Unit slot.
        val activateWebUserIdActionValue = remember(runExternalNavigationAction, backNavigator) {
            androidx.compose.foundation.layout.OpenCreationPreviewFunction(2, runExternalNavigationAction, backNavigator)
        }
        // The handler is built like the one above and takes the next slot of the same type at 202.
        val quickTutorialCompletedActionValue = remember(runExternalNavigationAction, backNavigator) {
            androidx.compose.material3.carousel.CreationPreviewOpenLambda(1, runExternalNavigationAction, backNavigator)
        }
        // Browsing patterns switches to the Community tab.
        val currentTabReselectedActionValue = remember(navigator) {
            { navigator.selectTab(MainTab.Community) }
        }
        // The bundle itself is not remembered, so a new instance is created on every composition
        // while the handlers inside keep their identity. Arguments are positional and must follow
        // the constructor's order.
        val rootCreationNavigationActions = CreationNavigationActions(
            creationRepo,
            creationEntryState,
            addAction as (() -> Unit) -> Unit,
            previewAction,
            shareActionValue as (() -> Unit) -> Unit,
            exportActionValue,
            beadPreviewActionValue as (() -> Unit) -> Unit,
            melneLinBackActionValue,
            activateWebUserIdActionValue as (CreationPreviewItem, () -> Unit) -> Unit,
            quickTutorialCompletedActionValue as (CreationPreviewItem, () -> Unit) -> Unit,
            currentTabReselectedActionValue,
        )
        // The feed interactions come from the injected dependencies. The publish and post event
        // flows, read next, come straight from PublishRepository and PostRepository.
        val communityRepository = repositories.postSummaryInteractions
        val publishEventFlow = PublishRepository.updates
        val postEvents = PostRepository.postEventFlow
        // Only reselect requests for the Community tab reach the community screen.
        val postRuntimeEvents = navigator.tabReselectRequests.getValue(MainTab.Community)
        // The handler is built from runRestricted and hostActions. At 236 it is cast to the
        // (PostSummary, () -> Unit) -> Unit type.
        val communityTabReselectedActionValue = remember(runRestricted, hostActions) {
            DecomposeStateLambda(1, runRestricted, hostActions)
        }
        // This handler depends only on hostActions and fills the second PostSummary slot at 237.
        val followUserActionValue = remember(hostActions) {
            AuthorActionHandler(hostActions, 1)
        }
        // Interactions on the feed ask for login first.
        val communityCompositeActionsActionValue = remember(runRestricted) {
            { action: () -> Unit -> runRestricted(AppLoginTrigger.INTERACTION, action) }
        }
        // The following channel needs an account; its id is handed on after login.
        val communityOpenProfileActionValue = remember(runRestricted, analytics) {
            { onReady: (String) -> Unit ->
                runRestricted(AppLoginTrigger.FOLLOW) { onReady(analytics.getUserId()) }
            }
        }
        // Search opens after login.
        val retryActionValue = remember(runRestricted, backNavigator) {
            androidx.compose.foundation.m_2(6, runRestricted, backNavigator) as () -> Unit
        }
        // The inputs are passed by position; they reach the screen through
        // CommunityComposableLambda at 343.
        val communityNavigationInputs = CommunityScreenInputs(
            communityRepository,
            publishEventFlow,
            postEvents,
            postRuntimeEvents,
            communityUiState,
            communityTabReselectedActionValue as (PostSummary, () -> Unit) -> Unit,
            followUserActionValue as (PostSummary, () -> Unit) -> Unit,
            communityCompositeActionsActionValue,
            communityOpenProfileActionValue,
            onBannerRoute,
            retryActionValue,
        )
        // The sidebar repository is fetched from the dependencies on every composition and handed
        // to SidebarCallbacks.
        val followRepository: SidebarRepository = repositories.getSidebarRepository()
        val openHomeActionValue = remember(hostActions) {
            androidx.compose.foundation.text.input.internal.u1_2(hostActions, 2) as (String, () -> Unit) -> Unit
        }
        // The confirmation callback runs only when openPostDetail reports that it opened the post.
        val openProfilePageActionValue = remember(hostActions) {
            { postId: String, onAccepted: () -> Unit -> if (hostActions.openPostDetail(postId)) onAccepted() }
        }
        // The follow handler is remembered against all four values it is constructed from, so a
        // new scope or dependency set yields a new handler.
        val followValue = remember(scope, repositories, analytics, runRestricted) {
            FollowBackHandler(
                analytics,
                runRestricted,
                scope,
                repositories,
            )
        }
        // These callbacks draw the MessageRoot entry, registered at 345.
        val sidebarGraphCallbacks = SidebarCallbacks(
            backNavigator,
            followRepository,
            profileSidebar,
            openHomeActionValue,
            openProfilePageActionValue,
            followValue,
        )
        // This is the same postSummaryInteractions source the community inputs use, here passed to
        // the profile callbacks.
        val postSummary = repositories.postSummaryInteractions
        // drawerState.open suspends, so it runs in a coroutine on scope. The trailing Unit makes
        // the lambda return Unit instead of the launched Job.
        val formatCountActionValue = remember(scope, drawerState) {
            { scope.launch { drawerState.open() }; Unit }
        }
        // The empty block means only the PROFILE login prompt matters; nothing further happens
        // once access is granted.
        val connectTabActionValue = remember(runRestricted) {
            { runRestricted(AppLoginTrigger.PROFILE) {} }
        }
        // The activity may be null; the action receives it as-is together with the session store
        // and analytics.
        val onEditActionValue = remember(sessionStore, activity, analytics) {
            EditProfileNavigationAction(sessionStore, activity, analytics)
        }
        // The action is built from backNavigator and cast at 319 to (String, Boolean) -> Unit.
        val checkAccountStatusActionValue = remember(backNavigator) {
            NavigationFunction(backNavigator, 0)
        }
        // Unlike the creation tab's points action at 177, this one calls openPointsCenter
        // directly, without a runRestricted login check, and passes subscriptionPlan11 instead of
        // subscriptionPlan12.
        val openCommerceFromProfileActionValue = remember(membershipCoordinator) {
            { membershipCoordinator.openPointsCenter(SubscriptionPlans.subscriptionPlan11) }
        }
        // Generation history opens through the forward action.
        val initActionValue = remember(runOverlayForwardAction, backNavigator) {
            // The dispatcher is built from the forward action and backNavigator and cast to a
            // plain () -> Unit.
            TaskDispatcher(2, runOverlayForwardAction, backNavigator) as () -> Unit
        }
        // The bead warehouse opens after login.
        val loginActionValue = remember(runRestricted, backNavigator) {
            { runRestricted(AppLoginTrigger.PROFILE) { backNavigator.navigate(MelneLin) } }
        }
        // The action wraps membershipCoordinator and needs nothing else from the session.
        val updateVibeClickActionValue = remember(membershipCoordinator) {
            MembershipEntryAction(membershipCoordinator, 0)
        }
        // Both publish-picker actions depend only on creationCoordinator, so they survive
        // recompositions until that coordinator changes.
        val intensityClickActionValue = remember(creationCoordinator) {
            PreparePublishPickerAction(creationCoordinator)
        }
        val settingsClickActionValue = remember(creationCoordinator) {
            OpenPublishPickerAction(creationCoordinator)
        }
        // Browsing patterns from the profile is a tap on the Community tab.
        val autoNextValue = remember(hostNavigator, analytics, runRestricted, onRefreshAccount, navigator) {
            {
                // The lambda is remembered against all five values it captures, so it always calls
                // handleTabSelected with the current host navigator, analytics, login gate,
                // navigation state and refresh callback.
                handleTabSelected(hostNavigator, analytics, runRestricted, navigator, onRefreshAccount, MainTab.Community)
            }
        }
        val routeScreenToToastDestinationValue = remember(runRestricted) {
            androidx.compose.foundation.layout.i1_2(runRestricted, 2)
        }
        val profilePostTapActionValue = remember(hostActions) {
            { post: PostSummary, onAccepted: () -> Unit -> if (hostActions.openPostDetail(post.id)) onAccepted() }
        }
        // The action is built from runRestricted alone and cast at 331 to the ((() -> Unit) ->
        // Unit) type.
        val navigateToLoginValue = remember(runRestricted) {
            androidx.compose.foundation.MainNavigationLambda(runRestricted, 9)
        }
        // Arguments are positional. The casts on connect, account-status, toast-routing and login
        // actions align those handler objects with the types the constructor declares.
        val profileScreenCallbacks = ProfileScreenCallbacks(
            postSummary,
            profileUiState,
            formatCountActionValue,
            connectTabActionValue as () -> Unit,
            onEditActionValue,
            checkAccountStatusActionValue as (String, Boolean) -> Unit,
            openCommerceFromProfileActionValue,
            initActionValue,
            loginActionValue,
            updateVibeClickActionValue,
            intensityClickActionValue,
            settingsClickActionValue,
            autoNextValue,
            routeScreenToToastDestinationValue as (() -> Unit) -> Unit,
            shareHandler,
            profilePostTapActionValue,
            navigateToLoginValue as (() -> Unit) -> Unit,
        )
        // Keys whose class matches none of the routes added below are handed to
        // UnknownScreenHandler. Entries are matched by route class, so each of the four tab roots
        // is registered exactly once and none of them registers metadata.
        val rootGraph = entryProvider<NavKey>(UnknownScreenHandler) {
            // Called from a composable lambda, as the Profile root below.
            addEntryProvider(CreationRoot::class, { it.toString() }, { emptyMap() }) { key -> CreationRootEntry(rootCreationNavigationActions)(key) }
            // Here the content key comes from ToStringFunction and the metadata from a constant
            // empty map, rather than inline lambdas, with the same effect as the other roots.
            addEntryProvider(
                CommunityRoot::class,
                ToStringFunction,
                ConstantMapFunction(emptyMap<String, Any>()) as (CommunityRoot) -> Map<String, Any>,
                androidx.compose.foundation.lazy.CommunityComposableLambda(communityNavigationInputs, 2) as @Composable (CommunityRoot) -> Unit,
            )
            // The content key is the key's toString, so saveable state and view-model stores are
            // tracked per distinct string.
            addEntryProvider(
                MessageRoot::class,
                { it.toString() },
                { emptyMap() },
                PostDetailSlotLambda(sidebarGraphCallbacks, 2) as @Composable (MessageRoot) -> Unit,
            )
            // Called from a composable lambda: handed over as the entry's function object itself, the
            // class's composable invoke is not reached and the tab draws nothing.
            addEntryProvider(ProfileRoot::class, { it.toString() }, { emptyMap() }) { key -> ProfileRootEntryContent(profileScreenCallbacks)(key) }
        }
        // A LinkedHashMap keeps insertion order, so tabs stay in the order navigator.overlayCache
        // yields them.
        val overlayCache = LinkedHashMap<MainTab, List<NavEntry<NavKey>>>(navigator.overlayCache.size)
        // Every tab's stack is decorated, not just the selected one. This lets each tab's
        // remembered entries, saveable state and view-model stores persist while another tab is
        // shown.
        for ((creationTab, backStack) in navigator.overlayCache) {
            // Keying by tab ties each tab's remembered entries to that tab rather than to its
            // position in the loop. Without the key, a change in the set of tabs would hand one
            // tab's state to another.
            key(creationTab) {
                // Decorators apply in list order: saveable state holder first, then view-model
                // store, over entries resolved by rootGraph.
                overlayCache[creationTab] = rememberDecoratedNavEntries(
                    backStack,
                    listOf(
                        rememberSaveableStateHolderNavEntryDecorator(),
                        rememberViewModelStoreNavEntryDecorator(),
                    ),
                    rootGraph,
                )
            }
        }
        // These are the entries of whichever tab is selected, despite the name. A tab with no
        // stack in the cache produces an empty list.
        val creationEntries = overlayCache[mainTab]
            ?: emptyList<NavEntry<NavKey>>()
        // Padding and then consuming the same insets stops descendants that pad for window insets
        // from applying the scaffold's padding a second time.
        Box(
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .consumeWindowInsets(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Keying by mainTab means a tab switch starts NavDisplay and its remembered back
            // handler anew, rather than reusing the previous tab's slots.
            key(mainTab) {
                // Back goes through the overlay back action, built from the navigation state and
                // the activity.
                val homeDecorationActionValue = remember(backNavigator, navigator, activity) {
                    { backNavigator.popOverlay(navigator, activity) }
                }
                // NavDisplay renders the decorated entries of the selected tab. The system back
                // gesture calls the remembered popOverlay lambda instead of NavDisplay popping
                // entries itself.
                NavDisplay(
                    creationEntries,
                    Modifier.fillMaxSize(),
                    onBack = homeDecorationActionValue,
                )
            }
        }
    }
}
