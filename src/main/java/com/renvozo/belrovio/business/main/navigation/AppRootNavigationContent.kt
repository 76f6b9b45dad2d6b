package com.renvozo.belrovio.business.main.navigation

import android.app.Activity
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.EntryProviderBuilder
import androidx.navigation3.runtime.NavEntry
import androidx.navigation3.runtime.rememberDecoratedNavEntries
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.NavDisplay
import app.account.AccountService
import com.renvozo.library.account.activity.delegate.TaskDispatcher
import com.renvozo.belrovio.business.melnelin.AddPageActionHandler
import com.renvozo.belrovio.business.community.ProfileActionsNavigator
import com.renvozo.belrovio.business.community.detail.PostDetailSlotLambda
import com.renvozo.belrovio.business.community.navigation.CommunityScreenInputs
import com.renvozo.belrovio.business.community.navigation.CommunityScreenUiState
import com.renvozo.belrovio.business.community.navigation.ConstantMapFunction
import com.renvozo.belrovio.business.community.navigation.ToStringFunction
import com.renvozo.belrovio.business.community.repository.PostRepository
import com.renvozo.belrovio.business.creation.decompose.DecomposeClickAction
import com.renvozo.belrovio.business.creation.decompose.DecomposeStateLambda
import com.renvozo.belrovio.business.creation.navigation.CreationEntryContentKey
import com.renvozo.belrovio.business.creation.navigation.CreationEntryMetadata
import com.renvozo.belrovio.business.creation.navigation.CreationNavigationActions
import com.renvozo.belrovio.business.creation.navigation.CreationRootEntry
import com.renvozo.belrovio.business.creation.navigation.CreationRootEntryUiState
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.CommunityRoute
import com.renvozo.belrovio.business.main.CreationRoute
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.ProfileRoute
import com.renvozo.belrovio.business.main.SidebarRoute
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.profile.navigation.ProfileEntryContentKey
import com.renvozo.belrovio.business.profile.navigation.ProfileEntryMetadata
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryContent
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryUiState
import com.renvozo.belrovio.business.profile.navigation.ProfileScreenCallbacks
import com.renvozo.belrovio.business.profile.sidebar.PersistentEditState
import com.renvozo.belrovio.business.profile.sidebar.navigation.ConstantMapProvider
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarEntryContentKey
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import java.util.LinkedHashMap

/**
 * Root navigation host body for [AppRootNavigationHost].
 */
class AppRootNavigationContent(
    val session: AccountUiState,
    val mainTab: MainTab,
    val navigator: NavigationState,
    val creationState: CreationSourceState,
    val signedIn: Boolean?,
    val userId: Long?,
    val repositories: NavigationDependencies,
    val onCreateClick: (Long) -> Unit,
    val creationCoordinator: AppCreationCoordinator,
    val backNavigator: NavigationController,
    val onNavigate: (MainTab, Any?) -> Unit,
    val membershipCoordinator: AppMembershipCoordinator,
    val onProfileClick: (Long) -> Unit,
    val hostActions: PostActionCoordinator,
    val analytics: AccountService,
    val onDetailClick: (Long) -> Unit,
    val profileSidebar: PersistentEditState,
    val scope: CoroutineScope,
    val drawerState: DrawerState,
    val sessionStore: PendingHolder,
    val activity: Activity?,
    val hostNavigator: QuickCreationState,
    val onBack: () -> Unit,
    val shareHandler: ShareCardHolder,
    val onCreationOpen: (CreationEditorState?) -> Unit,
) : (PaddingValues, Composer, Int) -> Unit {

    /**
     * Builds the root entry provider and shows the current tab's entries inside the scaffold padding.
     */
    override fun invoke(
        innerPadding: PaddingValues,
        composer: Composer,
        changed: Int,
    ) {
        val requiredComposer = composer
        var changedState = changed
        if ((changedState and 6) == 0) {
            // Bits 1–2 carry the padding's change state. A caller that already set them is taken
            // as is. Otherwise the composer compares by equals: 4 records "changed", 2 records
            // "same".
            changedState = changedState or if (requiredComposer.changed(innerPadding)) 4 else 2
        }
        // The body may be skipped only when the bits kept by mask 19 equal 18, and bit 0 is passed
        // on as a separate flag. With padding unchanged (2) and bit 16 also set, the masked value
        // is 16 + 2 = 18 and the composer may skip. With padding changed (4), the masked value is
        // 0 and the body runs. Bit 0 is not part of 18, so any state with it set also runs.
        if (requiredComposer.shouldExecute((changedState and 19) != 18, changedState and 1)) {
            // A trace section is opened only while a tracer is running, so normal frames pay just
            // this check.
            if (isTraceInProgress()) {
                traceEventStart(
                    517992982,
                    changedState,
                    -1,
                    "com.renvozo.belrovio.business.main.navigation.AppRootNavigationHost.<anonymous>.<anonymous>.<anonymous> (AppRootNavigationHost.kt:192)",
                )
            }
            // A signed-out session or a blank user id both become null, so the creation entry
            // never receives an empty string as an account id.
            val currentPageUserId = if (
                !session.loggedIn || session.userId.isBlank()
            ) {
                null
            } else {
                session.userId
            }
            // The creation tab counts as root while its back stack holds at most one entry.
            val isRootCreationTabVisible =
                mainTab == MainTab.Creation && navigator.overlayBackStack.entries.size <= 1
            // rememberUpdatedState keeps one State object and replaces only its value. The
            // creation entry reads the latest account, visibility and refresh epoch through it
            // without the graph callbacks being rebuilt.
            val creationEntryState = rememberUpdatedState(
                CreationRootEntryUiState(
                    postingAccountUserId = currentPageUserId,
                    isRootCreationTabVisible = isRootCreationTabVisible,
                    refreshEpoch = creationState.refreshEpochState.intValue,
                ),
                requiredComposer,
                0,
            )
            // Same rule as the creation entry: only a signed-in, non-blank id reaches the
            // community screen, otherwise null.
            val communityAccountUserId = if (
                !session.loggedIn || session.userId.isBlank()
            ) {
                null
            } else {
                session.userId
            }
            val communityUiState = rememberUpdatedState(
                CommunityScreenUiState(accountUserId = communityAccountUserId),
                requiredComposer,
                0,
            )
            val profileUiState = rememberUpdatedState(
                ProfileRootEntryUiState(
                    session = session,
                    signedIn = signedIn,
                    userId = userId,
                ),
                requiredComposer,
                0,
            )
            // This replace group holds all the remembered callbacks and the graph. The
            // variable-length decoration loop that follows runs in its own group, so its slots
            // cannot shift these.
            requiredComposer.startReplaceGroup(-424900409)
            // Keys whose class matches none of the routes added below are handed to
            // RootEntryFallback.
            val rootGraph = EntryProviderBuilder<Any>(RootEntryFallback)
            val creationRepo: CreationRepository = repositories.creationRepository
            // changed compares by equals and changedInstance by identity. The handler is rebuilt
            // when any of its four captured inputs differs from the previous pass. Otherwise the
            // remembered instance is reused, so the entry sees the same callback object.
            val dependency = requiredComposer.changed(onCreateClick) or
                requiredComposer.changedInstance(creationCoordinator) or
                requiredComposer.changed(creationState) or
                requiredComposer.changedInstance(backNavigator)
            // Each rememberedValue call reads the next slot in sequence, so these remember blocks
            // must keep their order and count. Inserting, removing or reordering one hands every
            // later block another block's value, and its cast below then fails. Composer.Empty
            // marks the first composition, when the slot has never been written.
            var rootCreationAddAction = requiredComposer.rememberedValue()
            if (dependency || rootCreationAddAction === Composer.Empty) {
                rootCreationAddAction = AddPageActionHandler(
                    onCreateClick,
                    creationCoordinator,
                    creationState,
                    backNavigator,
                    1,
                )
                requiredComposer.updateRememberedValue(rootCreationAddAction)
            }
            // The slot holds whatever this block stored, so the cast holds only while the slot
            // order stays fixed.
            val addAction = rootCreationAddAction as Function1<*, *>
            val rootCreationPreviewAction = requiredComposer.changed(onCreateClick) or
                requiredComposer.changedInstance(creationCoordinator) or
                requiredComposer.changed(creationState) or
                requiredComposer.changedInstance(backNavigator)
            var previewAction = requiredComposer.rememberedValue()
            if (rootCreationPreviewAction || previewAction === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.foundation.lazy.layout.r(
                        onCreateClick,
                        creationCoordinator,
                        creationState,
                        backNavigator,
                        1,
                    )
                requiredComposer.updateRememberedValue(lambdaInstance)
                previewAction = lambdaInstance
            }
            // This share handler captures three inputs and is rebuilt when any of them changes.
            val shareAction = requiredComposer.changed(onCreateClick) or
                requiredComposer.changed(creationState) or
                requiredComposer.changedInstance(creationCoordinator)
            var shareActionValue = requiredComposer.rememberedValue()
            if (shareAction || shareActionValue === Composer.Empty) {
                shareActionValue = SubscriptionResultHandler(
                    onCreateClick,
                    1,
                    creationState,
                    creationCoordinator,
                )
                requiredComposer.updateRememberedValue(shareActionValue)
            }
            val exportAction = requiredComposer.changed(onCreateClick)
                .or(requiredComposer.changed(onNavigate))
                .or(requiredComposer.changedInstance(backNavigator))
            var exportActionValue = requiredComposer.rememberedValue()
            if (exportAction || exportActionValue === Composer.Empty) {
                exportActionValue = androidx.compose.material3.jn(
                    onCreateClick,
                    2,
                    onNavigate,
                    backNavigator,
                )
                requiredComposer.updateRememberedValue(exportActionValue)
            }
            val beadPreviewAction = requiredComposer.changed(onCreateClick)
                .or(requiredComposer.changed(onNavigate))
                .or(requiredComposer.changedInstance(backNavigator))
            var beadPreviewActionValue = requiredComposer.rememberedValue()
            if (beadPreviewAction || beadPreviewActionValue === Composer.Empty) {
                val lambdaInstance =
                    LoginRequestHandler(onCreateClick, 0, onNavigate, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                beadPreviewActionValue = lambdaInstance
            }
            val melneLinBackAction = requiredComposer.changed(onNavigate)
                .or(requiredComposer.changedInstance(membershipCoordinator))
            var melneLinBackActionValue = requiredComposer.rememberedValue()
            if (melneLinBackAction || melneLinBackActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.foundation.pager.k_2(6, onNavigate, membershipCoordinator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                melneLinBackActionValue = lambdaInstance
            }
            val activateWebUserIdAction =
                requiredComposer.changed(onProfileClick).or(requiredComposer.changedInstance(backNavigator))
            var activateWebUserIdActionValue = requiredComposer.rememberedValue()
            if (activateWebUserIdAction || activateWebUserIdActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.foundation.layout.g0_2(2, onProfileClick, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                activateWebUserIdActionValue = lambdaInstance
            }
            val quickTutorialCompletedAction =
                requiredComposer.changed(onProfileClick).or(requiredComposer.changedInstance(backNavigator))
            var quickTutorialCompletedActionValue = requiredComposer.rememberedValue()
            if (quickTutorialCompletedAction || quickTutorialCompletedActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.material3.carousel.v(1, onProfileClick, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                quickTutorialCompletedActionValue = lambdaInstance
            }
            // This reselect handler depends only on navigator, compared by equals.
            val currentTabReselectedAction = requiredComposer.changed(navigator)
            var currentTabReselectedActionValue = requiredComposer.rememberedValue()
            if (currentTabReselectedAction || currentTabReselectedActionValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.text.selection.i0_2(navigator, 7)
                requiredComposer.updateRememberedValue(lambdaInstance)
                currentTabReselectedActionValue = lambdaInstance
            }
            val rootCreationNavigationActions = CreationNavigationActions(
                creationRepo = creationRepo,
                creationEntryState = creationEntryState,
                onAddToMelneLin = addAction,
                onBeadPreview = previewAction as Function1<*, *>,
                onRequestShare = shareActionValue as Function1<*, *>,
                onOpenExport = exportActionValue as Function1<*, *>,
                onOpenMelneLinPreview = beadPreviewActionValue as Function1<*, *>,
                onOpenMelneLinSettings = melneLinBackActionValue as Function0<*>,
                onOpenProfilePixiv = activateWebUserIdActionValue as Function2<*, *, *>,
                onOpenProfileSourceTutorialAction = quickTutorialCompletedActionValue as Function2<*, *, *>,
                onTabReselected = currentTabReselectedActionValue as Function0<*>,
            )
            val creationEntryContent = composableLambdaInstance(
                617316924,
                true,
                CreationRootEntry(rootCreationNavigationActions),
            )
            // The creation route registers no metadata.
            val creationMetadata = emptyMap<Any?, Any?>()
            // Entries are matched by route class, so each of the four route classes is registered
            // exactly once on this builder.
            rootGraph.addEntryProvider(
                CreationRoute::class,
                CreationEntryContentKey,
                CreationEntryMetadata(creationMetadata),
                creationEntryContent,
            )
            val communityRepository = repositories.postSummaryInteractions
            val publishEventFlow = PublishRepository.eventFlow
            val postEvents = PostRepository.postEventFlow
            // Only reselect requests for the Community tab reach the community screen; reselects
            // of any other tab are dropped by the filter.
            val postRuntimeEvents = navigator.tabReselectRequests.filter { it == MainTab.Community }
            val communityTabReselectedAction = requiredComposer.changed(onNavigate)
                .or(requiredComposer.changedInstance(hostActions))
            var communityTabReselectedActionValue = requiredComposer.rememberedValue()
            if (communityTabReselectedAction || communityTabReselectedActionValue === Composer.Empty) {
                val lambdaInstance = DecomposeClickAction(1, onNavigate, hostActions)
                requiredComposer.updateRememberedValue(lambdaInstance)
                communityTabReselectedActionValue = lambdaInstance
            }
            // This handler captures only hostActions and is rebuilt only when hostActions is
            // another instance.
            val followUserAction = requiredComposer.changedInstance(hostActions)
            var followUserActionValue = requiredComposer.rememberedValue()
            if (followUserAction || followUserActionValue === Composer.Empty) {
                followUserActionValue = PostFollowAction(hostActions, 1)
                requiredComposer.updateRememberedValue(followUserActionValue)
            }
            val communityCompositeActionsAction = requiredComposer.changed(onNavigate)
            var communityCompositeActionsActionValue = requiredComposer.rememberedValue()
            if (communityCompositeActionsAction || communityCompositeActionsActionValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.text.g2_2(onNavigate, 4)
                requiredComposer.updateRememberedValue(lambdaInstance)
                communityCompositeActionsActionValue = lambdaInstance
            }
            val communityOpenProfileAction = requiredComposer.changed(onNavigate)
                .or(requiredComposer.changedInstance(analytics))
            var communityOpenProfileActionValue = requiredComposer.rememberedValue()
            if (communityOpenProfileAction || communityOpenProfileActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.animation.core.g0_2(4, onNavigate, analytics)
                requiredComposer.updateRememberedValue(lambdaInstance)
                communityOpenProfileActionValue = lambdaInstance
            }
            val retryAction = requiredComposer.changed(onNavigate)
                .or(requiredComposer.changedInstance(backNavigator))
            var retryActionValue = requiredComposer.rememberedValue()
            if (retryAction || retryActionValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.m_2(6, onNavigate, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                retryActionValue = lambdaInstance
            }
            val communityNavigationInputs = CommunityScreenInputs(
                communityRepository = communityRepository,
                publishEvents = publishEventFlow,
                postEventService = postEvents,
                postRuntimeEvents = postRuntimeEvents,
                communityUiState = communityUiState,
                onFollowUser = communityTabReselectedActionValue as Function2<*, *, *>,
                onOpenCompositeActions = followUserActionValue as Function2<*, *, *>,
                onOpenLogin = communityCompositeActionsActionValue as Function1<*, *>,
                onOpenProfile = communityOpenProfileActionValue as Function1<*, *>,
                onRegister = onDetailClick,
                onSwitchAccount = retryActionValue as Function0<*>,
            )
            val communityEntryContent = composableLambdaInstance(
                -1218958548,
                true,
                androidx.compose.foundation.lazy.s(communityNavigationInputs, 2),
            )
            // The community route registers no metadata.
            val communityMetadata = emptyMap<Any?, Any?>()
            rootGraph.addEntryProvider(
                CommunityRoute::class,
                ToStringFunction,
                ConstantMapFunction(communityMetadata),
                communityEntryContent,
            )
            val followRepository: SidebarRepository = repositories.sidebarRepository
            val openHomeAction =
                requiredComposer.changedInstance(hostActions)
            var openHomeActionValue = requiredComposer.rememberedValue()
            if (openHomeAction || openHomeActionValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.text.input.internal.u1_2(hostActions, 2)
                requiredComposer.updateRememberedValue(lambdaInstance)
                openHomeActionValue = lambdaInstance
            }
            val openProfilePageAction = requiredComposer.changedInstance(hostActions)
            var openProfilePageActionValue = requiredComposer.rememberedValue()
            if (openProfilePageAction || openProfilePageActionValue === Composer.Empty) {
                val lambdaInstance = SidebarProfilePageAction(hostActions, 0)
                requiredComposer.updateRememberedValue(lambdaInstance)
                openProfilePageActionValue = lambdaInstance
            }
            // This callback captures four inputs, and a change in any one of them rebuilds it.
            val follow =
                requiredComposer.changedInstance(scope)
                    .or(requiredComposer.changedInstance(repositories))
                    .or(requiredComposer.changedInstance(analytics))
                    .or(requiredComposer.changed(onNavigate))
            var followValue = requiredComposer.rememberedValue()
            if (follow || followValue === Composer.Empty) {
                val lambdaInstance = SidebarOpenProfileTabAction(
                    analytics,
                    onNavigate,
                    scope,
                    repositories,
                )
                requiredComposer.updateRememberedValue(lambdaInstance)
                followValue = lambdaInstance
            }
            val sidebarGraphCallbacks = SidebarCallbacks(
                onSelectDestination = backNavigator,
                followRepository = followRepository,
                currentUserId = profileSidebar,
                openHomeAction = openHomeActionValue as Function2<*, *, *>,
                openProfilePageAction = openProfilePageActionValue as Function2<*, *, *>,
                openProfileTabAction = followValue as Function2<*, *, *>,
            )
            val sidebarEntryContent = composableLambdaInstance(
                356724250,
                true,
                PostDetailSlotLambda(sidebarGraphCallbacks, 2),
            )
            // The sidebar route registers no metadata.
            val sidebarMetadata = emptyMap<Any?, Any?>()
            rootGraph.addEntryProvider(
                SidebarRoute::class,
                SidebarEntryContentKey,
                ConstantMapProvider(sidebarMetadata),
                sidebarEntryContent,
            )
            // The profile callbacks take the same repository that the community inputs read above.
            val postSummary = repositories.postSummaryInteractions
            val formatCountAction = requiredComposer.changedInstance(scope)
                .or(requiredComposer.changed(drawerState))
            var formatCountActionValue = requiredComposer.rememberedValue()
            if (formatCountAction || formatCountActionValue === Composer.Empty) {
                val lambdaInstance =
                    OpenDrawerAction(drawerState, scope)
                requiredComposer.updateRememberedValue(lambdaInstance)
                formatCountActionValue = lambdaInstance
            }
            val connectTabAction = requiredComposer.changed(onNavigate)
            var connectTabActionValue = requiredComposer.rememberedValue()
            if (connectTabAction || connectTabActionValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.text.input.internal.n(onNavigate, 8)
                requiredComposer.updateRememberedValue(lambdaInstance)
                connectTabActionValue = lambdaInstance
            }
            val onEditAction = requiredComposer.changed(sessionStore)
                .or(requiredComposer.changedInstance(activity))
                .or(requiredComposer.changedInstance(analytics))
            var onEditActionValue = requiredComposer.rememberedValue()
            if (onEditAction || onEditActionValue === Composer.Empty) {
                val lambdaInstance =
                    EditProfileAction(sessionStore, activity, analytics)
                requiredComposer.updateRememberedValue(lambdaInstance)
                onEditActionValue = lambdaInstance
            }
            val checkAccountStatusAction = requiredComposer.changedInstance(backNavigator)
            var checkAccountStatusActionValue = requiredComposer.rememberedValue()
            if (checkAccountStatusAction || checkAccountStatusActionValue === Composer.Empty) {
                val lambdaInstance = NavigationFunction(backNavigator, 0)
                requiredComposer.updateRememberedValue(lambdaInstance)
                checkAccountStatusActionValue = lambdaInstance
            }
            val openCommerceFromProfileAction = requiredComposer.changedInstance(membershipCoordinator)
            var openCommerceFromProfileActionValue = requiredComposer.rememberedValue()
            if (openCommerceFromProfileAction || openCommerceFromProfileActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.foundation.text.o2_2(membershipCoordinator, 11)
                requiredComposer.updateRememberedValue(lambdaInstance)
                openCommerceFromProfileActionValue = lambdaInstance
            }
            val initAction = requiredComposer.changed(onCreateClick)
                .or(requiredComposer.changedInstance(backNavigator))
            var initActionValue = requiredComposer.rememberedValue()
            if (initAction || initActionValue === Composer.Empty) {
                val lambdaInstance =
                    TaskDispatcher(2, onCreateClick, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                initActionValue = lambdaInstance
            }
            val loginAction = requiredComposer.changed(onNavigate)
                .or(requiredComposer.changedInstance(backNavigator))
            var loginActionValue = requiredComposer.rememberedValue()
            if (loginAction || loginActionValue === Composer.Empty) {
                val lambdaInstance =
                    androidx.compose.foundation.lazy.grid.o(5, onNavigate, backNavigator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                loginActionValue = lambdaInstance
            }
            val updateVibeClickAction = requiredComposer.changedInstance(membershipCoordinator)
            var updateVibeClickActionValue = requiredComposer.rememberedValue()
            if (updateVibeClickAction || updateVibeClickActionValue === Composer.Empty) {
                val lambdaInstance = UpdateVibeClickAction(membershipCoordinator, 0)
                requiredComposer.updateRememberedValue(lambdaInstance)
                updateVibeClickActionValue = lambdaInstance
            }
            val intensityClickAction = requiredComposer.changedInstance(creationCoordinator)
            var intensityClickActionValue = requiredComposer.rememberedValue()
            if (intensityClickAction || intensityClickActionValue === Composer.Empty) {
                val lambdaInstance = IntensityClickAction(creationCoordinator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                intensityClickActionValue = lambdaInstance
            }
            val settingsClickAction = requiredComposer.changedInstance(creationCoordinator)
            var settingsClickActionValue = requiredComposer.rememberedValue()
            if (settingsClickAction || settingsClickActionValue === Composer.Empty) {
                val lambdaInstance = SettingsClickAction(creationCoordinator)
                requiredComposer.updateRememberedValue(lambdaInstance)
                settingsClickActionValue = lambdaInstance
            }
            // Five inputs feed this toggle. The result is kept under a second name, and a change
            // in any input rebuilds the handler.
            val sideActionToggle = requiredComposer.changed(hostNavigator)
                .or(requiredComposer.changedInstance(analytics))
                .or(requiredComposer.changed(onNavigate))
                .or(requiredComposer.changed(onBack))
                .or(requiredComposer.changed(navigator))
            val autoNext = sideActionToggle
            var autoNextValue = requiredComposer.rememberedValue()
            if (autoNext || autoNextValue === Composer.Empty) {
                val lambdaInstance = ManualVisibilityToggleAction(
                    hostNavigator,
                    analytics,
                    onNavigate,
                    navigator,
                    onBack,
                )
                requiredComposer.updateRememberedValue(lambdaInstance)
                autoNextValue = lambdaInstance
            }
            val routeScreenToToastDestination =
                requiredComposer.changed(onNavigate)
            var routeScreenToToastDestinationValue = requiredComposer.rememberedValue()
            if (routeScreenToToastDestination || routeScreenToToastDestinationValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.layout.i1_2(onNavigate, 2)
                requiredComposer.updateRememberedValue(lambdaInstance)
                routeScreenToToastDestinationValue = lambdaInstance
            }
            val profilePostTapAction = requiredComposer.changedInstance(hostActions)
            var profilePostTapActionValue = requiredComposer.rememberedValue()
            if (profilePostTapAction || profilePostTapActionValue === Composer.Empty) {
                val lambdaInstance = ProfileActionsNavigator(hostActions, 1)
                requiredComposer.updateRememberedValue(lambdaInstance)
                profilePostTapActionValue = lambdaInstance
            }
            val navigateToLogin =
                requiredComposer.changed(onNavigate)
            var navigateToLoginValue = requiredComposer.rememberedValue()
            if (navigateToLogin || navigateToLoginValue === Composer.Empty) {
                val lambdaInstance = androidx.compose.foundation.c0_2(onNavigate, 9)
                requiredComposer.updateRememberedValue(lambdaInstance)
                navigateToLoginValue = lambdaInstance
            }
            val profileScreenCallbacks = ProfileScreenCallbacks(
                analytics = postSummary,
                uiState = profileUiState,
                onOpenSidebar = formatCountActionValue as Function0<*>,
                onConnectWebTab = connectTabActionValue as Function0<*>,
                onEditProfile = onEditActionValue as Function0<*>,
                onCheckAccountStatus = checkAccountStatusActionValue as Function2<*, *, *>,
                onOpenCommerceFromProfile = openCommerceFromProfileActionValue as Function0<*>,
                onOpenQuickProject = initActionValue as Function0<*>,
                onOpenMelneLin = loginActionValue as Function0<*>,
                onOpenIntensitySetting = updateVibeClickActionValue as Function0<*>,
                onOpenVibePro = intensityClickActionValue as Function0<*>,
                onOpenAdjustmentModelSettings = settingsClickActionValue as Function0<*>,
                onToggleTutorialFromProfile = autoNextValue as Function0<*>,
                onOpenLoginFromProfileShare = routeScreenToToastDestinationValue as Function1<*, *>,
                shareHandler = shareHandler,
                onOpenPostFromProfileMenu = profilePostTapActionValue as Function2<*, *, *>,
                onConnectBeadFromProfileShare = navigateToLoginValue as Function1<*, *>,
            )
            val profileEntryContent = composableLambdaInstance(
                -287187284,
                true,
                ProfileRootEntryContent(profileScreenCallbacks),
            )
            // The profile route registers no metadata.
            val profileMetadata = emptyMap<Any?, Any?>()
            rootGraph.addEntryProvider(
                ProfileRoute::class,
                ProfileEntryContentKey,
                ProfileEntryMetadata(profileMetadata),
                profileEntryContent,
            )
            // A fresh map is made on every pass through this body, so nothing stored in it
            // survives a recomposition.
            val entryProviderCache = LinkedHashMap<Any?, Any?>()
            val rootGraphResult =
                androidx.compose.foundation.text.selection.d0_2(6, rootGraph, entryProviderCache)
            // This closes the group holding the callbacks and the graph before the decoration loop
            // opens its own.
            requiredComposer.endReplaceGroup()
            // The loop below calls remember functions once per cached tab. Its own group lets that
            // count vary between passes without disturbing the slots that follow.
            requiredComposer.startReplaceGroup(-424587954)
            val overlayBackStack = navigator.overlayCache
            // LinkedHashMap keeps tabs in the iteration order of overlayCache. It is sized up
            // front from the cache's tab count.
            val overlayCache = LinkedHashMap<MainTab, List<NavEntry<Any>>>(overlayBackStack.size)
            val iterator = overlayBackStack.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val creationTab = entry.key
                // Every cached tab is decorated on each pass, not only mainTab. That keeps the
                // saveable state and ViewModel stores of hidden tabs in composition while another
                // tab is shown. A tab that leaves overlayCache loses that remembered state.
                overlayCache[creationTab] = rememberDecoratedNavEntries(
                    entry.value,
                    listOf(
                        rememberSaveableStateHolderNavEntryDecorator(requiredComposer),
                        rememberViewModelStoreNavEntryDecorator(null, null, requiredComposer, 0, 3),
                    ),
                    rootGraphResult,
                    requiredComposer,
                )
            }
            // This closes the loop's group, so the Box node's slots that follow sit at a fixed
            // position.
            requiredComposer.endReplaceGroup()
            // A tab with no cached back stack shows an empty entry list instead of failing.
            val creationEntries = overlayCache[mainTab]
                ?: emptyList<NavEntry<Any>>()
            // Padding applies the scaffold insets once, and consumeWindowInsets marks them used so
            // nested content does not pad for them a second time.
            val creationHostModifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .consumeWindowInsets(innerPadding)
            val creationHostAlignment = Alignment.TopStart
            // The Box measure policy aligns children top-start and does not pass minimum
            // constraints on to them.
            val creationHostMeasurePolicy = maybeCachedBoxMeasurePolicy(
                creationHostAlignment,
                false,
            )
            val creationHostCompositeKeyHash =
                requiredComposer.compositeKeyHashCode.hashCode()
            val creationHostLocalMap =
                requiredComposer.currentCompositionLocalMap
            val creationHostModifierForStack =
                requiredComposer.materializeModifier(creationHostModifier)
            val creationHostFactory = ComposeUiNode.Constructor
            // Layout nodes need a UI applier; invalidApplier throws if this composer has none.
            if (requiredComposer.applier == null) {
                invalidApplier()
            }
            // A new layout node is created only while inserting for the first time. On later
            // passes the existing node is reused.
            requiredComposer.startReusableNode()
            if (requiredComposer.inserting) {
                requiredComposer.createNode(creationHostFactory)
            } else {
                requiredComposer.useNode()
            }
            // Updater.set writes to the node only when the value differs from the one stored last
            // time.
            val creationHostUpdater = Updater<ComposeUiNode>(requiredComposer)
            creationHostUpdater.set(creationHostMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            creationHostUpdater.set(creationHostLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            creationHostUpdater.set(creationHostCompositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            creationHostUpdater.set(creationHostModifierForStack, ComposeUiNode.SetModifier)
            val scopeInstance = BoxScopeInstance
            // Keying this group by mainTab means a tab switch starts NavDisplay and its remembered
            // back handler anew, rather than reusing the previous tab's slots.
            requiredComposer.startMovableGroup(
                1980630010,
                mainTab,
            )
            val contentScopeWhile = Modifier.fillMaxSize()
            // The back handler is rebuilt when onCreationOpen or navigator changes by equals, or
            // when activity is another instance.
            val homeDecorationAction =
                requiredComposer.changed(onCreationOpen)
                    .or(requiredComposer.changed(navigator))
                    .or(requiredComposer.changedInstance(activity))
            var homeDecorationActionValue = requiredComposer.rememberedValue()
            if (homeDecorationAction || homeDecorationActionValue === Composer.Empty) {
                val lambdaInstance =
                    DecomposeStateLambda(onCreationOpen, 1, navigator, activity)
                requiredComposer.updateRememberedValue(lambdaInstance)
                homeDecorationActionValue = lambdaInstance
            }
            // The remembered handler is passed as this display's back callback.
            NavDisplay(
                creationEntries,
                contentScopeWhile,
                null,
                null,
                null,
                null,
                null,
                null,
                homeDecorationActionValue as () -> Unit,
                requiredComposer,
                48,
                0,
                1020,
            )
            // Groups close in reverse order of opening: the movable group first, then the Box
            // node.
            requiredComposer.endMovableGroup()
            requiredComposer.endNode()
            // The trace section is closed only when tracing is active, matching the start above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When nothing relevant changed, the previous output is kept and the whole body is
            // passed over.
            requiredComposer.skipToGroupEnd()
        }
    }
}
