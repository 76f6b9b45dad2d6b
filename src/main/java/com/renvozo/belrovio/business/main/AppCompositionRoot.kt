package com.renvozo.belrovio.business.main

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.renvozo.belrovio.business.clipboard.ClipboardRecognitionHost
import com.renvozo.belrovio.business.main.host.QuickCreationHost
import com.renvozo.belrovio.business.main.host.QuickCreationState
import com.renvozo.belrovio.business.main.navigation.AppCreationCoordinator
import com.renvozo.belrovio.business.main.navigation.AppMembershipCoordinator
import com.renvozo.belrovio.business.main.navigation.AppOverlayNavigationHost
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.publish.PublishPickerHost
import com.renvozo.belrovio.business.publish.PublishPickerState
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.business.share.ShareActions
import com.renvozo.belrovio.business.update.AppUpdateHost
import com.renvozo.belrovio.foundation.routing.Route
import kotlinx.coroutines.flow.Flow

@Composable
fun AppCompositionRoot(
    navigationState: Route,
    routeRequests: Flow,
) {
    val context = LocalContext.current
    // Throws if the composition's context is not itself an Activity.
    val activity = context as Activity
    val appScope = rememberCoroutineScope()
    val authSession = rememberAuthSessionState()
    val membershipState = rememberMembershipState(authSession)

    // Looked up again only when the context changes.
    val deps = remember(context) {
        getAppDeps(context)
    }
    val pickersDeps = remember(context) {
        getCreationPickersDeps(context)
    }
    val routeNavigator = remember(routeRequests) {
        Navigator(routeRequests)
    }
    // Rebuilt whenever the route changes; the coordinators keyed on it are rebuilt too.
    val overlayNavigator = remember(navigationState) {
        NavigationState(navigationState, overlayNavigator = navigationState.overlayNavigator)
    }
    // Unkeyed, so it survives route changes and keeps the picker deps from the first composition.
    val hostState = remember {
        QuickCreationState(pickersDeps)
    }
    // navigationState is not a key, but a route change recreates overlayNavigator, which is.
    val appCreationCoordinator = remember(overlayNavigator, hostState, authSession) {
        AppCreationCoordinator(navigationState, overlayNavigator, hostState, authSession)
    }
    val routeCoordinator = remember(
        navigationState,
        overlayNavigator,
        appCreationCoordinator,
        authSession,
    ) {
        AppRouteCoordinator(navigationState, overlayNavigator, appCreationCoordinator, authSession)
    }
    val membershipCoordinator = remember(overlayNavigator, membershipState) {
        AppMembershipCoordinator(overlayNavigator, membershipState)
    }
    // Unkeyed: picker state persists across route and context changes.
    val publishPicker = remember {
        PublishPickerState()
    }
    val publishRepository = deps.publish
    // Not remembered, so it is fetched again on every recomposition.
    val clipboardRecognition = ClipboardRecognitionModule.getClipboardRecognitionCoordinator(context)
    val onQuickActionConsumed = routeNavigator::quickActionConsumed

    AppOverlayNavigationHost(
        overlayNavigator = overlayNavigator,
        navigationCoordinator = pickersDeps,
        routeNavigator = routeNavigator,
        sessionStore = authSession,
        creationRepository = pickersDeps.repository,
        appCreationCoordinator = appCreationCoordinator,
        publishRepository = publishRepository,
        membershipCoordinator = membershipCoordinator,
        analyticsTracker = deps.analytics,
        authSession = authSession,
        appVersionName = BuildConfig.VERSION_NAME,
        isVip = membershipState?.isVip,
        shareCoordinator = ShareCardModule.getShareCoordinator(context),
        shareLauncher = ShareActions(AppServices.shareActions.getShareLauncher(activity)),
        webNavigator = WebKitModule.getWebNavigator(context),
        clipboardRecognition = clipboardRecognition,
        loginActivityBusyState = AppSessionStores.getLoginActivityHolder(context),
        sessionViewModel = AppSessionStores.getSessionViewModel(context),
        dravoZo = AppSessionStores.getDravoZo(),
        appScope = appScope,
        activity = activity,
        context = context,
        onQuickActionConsumed = onQuickActionConsumed,
        onOpenRoute = routeCoordinator::openRoute,
        onOpenRouteCompletionFlow = routeCoordinator::openRouteCompletionFlow,
    )
    // Wired to appCreationCoordinator, not routeCoordinator, unlike the overlay host above.
    QuickCreationHost(
        state = hostState,
        onOpenRoute = appCreationCoordinator::openRoute,
        modifier = Modifier.fillMaxSize(),
    )
    PublishPickerHost(
        state = publishPicker,
        creationRepository = pickersDeps.repository,
        patternPublishRepository = PublishRepository,
        analyticsTracker = deps.analytics,
        onOpenRouteCompletionFlow = { routeNavigator.handOff(it, onQuickActionConsumed) },
        onDismissRequest = { overlayNavigator.close() },
    )
    val quickActionAnalyticsTracker = deps.analytics
    ClipboardRecognitionHost(
        clipboardRecognition = clipboardRecognition,
        appScope = appScope,
        analyticsTracker = quickActionAnalyticsTracker,
        onPostAction = { action, source ->
            publishRepository.runPostAction(authSession, action, source)
        },
        onOpenLoginForResult = { request, onResult ->
            authSession.openLoginForResult(publishRepository, request, onResult)
        },
    )
    // Gets the same consumed callback as the overlay host.
    AppUpdateHost(onQuickActionConsumed)
}
