package com.renvozo.belrovio.business.main

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.account.AccountService
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionHost
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionState
import com.renvozo.belrovio.business.creation.navigation.CreationSourceState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.main.host.QuickCreationHost
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import com.renvozo.belrovio.business.main.navigation.AppOverlayNavigationHost
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationDependencies
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.main.navigation.RateAppAction
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.main.session.AppSessionViewModel
import com.renvozo.belrovio.business.main.session.MembershipUiState
import com.renvozo.belrovio.business.main.session.PendingHolder
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.main.web.AppWebControllerStore
import com.renvozo.belrovio.business.profile.sidebar.NotificationIdState
import com.renvozo.belrovio.business.publish.PublishPickerHost
import com.renvozo.belrovio.business.publish.PublishPickerState
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.share.ShareActions
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.update.AppUpdateHost
import kotlinx.coroutines.CoroutineScope

/**
 * Everything the main shell draws above its tabs: the overlay pages, the quick creation menu, the
 * publish pattern picker, clipboard recognition and the update dialog.
 */
@Composable
internal fun AppOverlayHosts(
    navigationState: NavigationState,
    navigationDependencies: NavigationDependencies,
    appNavigator: BackStackNavigator,
    loginLauncher: SessionLoginHelper,
    creationNavigationState: CreationSourceState,
    creationCoordinator: AppCreationCoordinator,
    postCoordinator: PostActionCoordinator,
    membershipCoordinator: AppMembershipCoordinator,
    authSession: AccountService,
    account: AccountUiState,
    loggedInUserId: String?,
    membership: MembershipUiState?,
    profileShareHost: ShareCardHolder,
    shareHost: ShareActions,
    appWebControllerStore: AppWebControllerStore,
    clipboardRecognitionState: ClipboardRecognitionState,
    sessionResumeState: PendingHolder,
    sessionViewModel: AppSessionViewModel,
    sidebarReadState: NotificationIdState,
    appScope: CoroutineScope,
    activity: Activity?,
    context: Context,
    launchGuard: (() -> Unit) -> Unit,
    routeCoordinator: AppRouteCoordinator,
    quickCreationState: QuickCreationState,
    publishPickerState: PublishPickerState,
) {
    // Routes a web page asks for go through the route coordinator, which reports whether they opened.
    AppOverlayNavigationHost(
        navigationState,
        navigationDependencies,
        appNavigator,
        loginLauncher,
        creationNavigationState,
        creationCoordinator,
        postCoordinator,
        membershipCoordinator,
        authSession,
        account,
        loggedInUserId,
        membership?.isVip,
        profileShareHost,
        shareHost,
        appWebControllerStore,
        clipboardRecognitionState,
        sessionResumeState,
        sessionViewModel,
        sidebarReadState,
        appScope,
        activity,
        context,
        launchGuard,
        routeCoordinator::openFromWeb,
        routeCoordinator::openPublishFromWeb,
    )
    // A quick action runs through the creation coordinator, after login when it needs one.
    QuickCreationHost(
        state = quickCreationState,
        onAction = SelectQuickActionReference(creationCoordinator),
        modifier = Modifier.fillMaxSize(),
    )
    // A picked pattern opens the publish page; with none to pick, the Creation tab is shown.
    PublishPickerHost(
        publishPickerState,
        CreationRepository,
        PublishRepository,
        authSession,
        onSelect = { creation ->
            appNavigator.runForwardAction {
                appNavigator.navigateTo(Publish(creation.creationId, creation.patternsUri, creation.patternsUrl), true)
            }
        },
        onCreate = { navigationState.setSelectedTab(MainTab.Creation) },
    )
    ClipboardRecognitionHost(
        clipboardRecognitionState,
        appScope,
        authSession,
        onOpenPost = { postId, onAccepted -> if (postCoordinator.openPostDetail(postId)) onAccepted() },
        onOpenProfile = postCoordinator::openAuthorProfile,
    )
    // Updating opens the app's store page, as rating does.
    AppUpdateHost { storeContext -> launchGuard(RateAppAction(activity, storeContext, 1)) }
}
