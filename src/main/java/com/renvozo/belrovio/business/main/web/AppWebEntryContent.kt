/*
 * Renders one web route of the main shell. It takes the route's WebScreenState from the shared
 * controller store, keyed by instanceId, and builds an AppWebEntryHost from the current params and
 * some per-route flags. It then passes both to WebPageDestination together with a back action.
 * Whether the route sits on top of the overlay stack drives the resumed flag and one reset action,
 * and changes in page progress drive another. A blocking overlay follows the page while an HD
 * download presentation is loading.
 */
package com.renvozo.belrovio.business.main.web

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.renvozo.belrovio.business.creation.download.rememberCreationHdDownloadPresentationState
import com.renvozo.belrovio.business.main.WebPage
import com.renvozo.belrovio.business.main.WebPageCloseRefresh
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import com.renvozo.belrovio.foundation.web.WebScreenState
import com.renvozo.belrovio.foundation.web.WebPageDestination
import com.renvozo.belrovio.business.main.PublishOpeningResetAction
import com.renvozo.belrovio.business.main.WebCloseResetAction

import java.util.concurrent.atomic.AtomicBoolean

@Suppress("FunctionName")
internal class AppWebEntryContent(
    private val params: AppWebEntryParams,
) {
    @Composable
    operator fun invoke(route: WebPage) {
        // getOrPut reuses the state already saved under this instanceId. Re-entering the same
        // route therefore keeps its page state until the store's disposer releases it.
        val webScreen = remember(route.instanceId, params.controllerStore) {
            params.controllerStore.controllers.getOrPut(route.instanceId) { WebScreenState() }
        }
        // Wrapped so that the host and the back action, which are built once per route, still read
        // the newest params after recomposition.
        val currentParams = rememberUpdatedState(params)
        // Both flags are passed to the host and to the reset actions, which share them outside
        // Compose state.
        val progressCompleted = remember { AtomicBoolean(false) }
        val initialReportSent = remember { AtomicBoolean(false) }
        val appContext = LocalContext.current
        val activity = LocalActivity.current
        val webTaskCoroutineScope = rememberCoroutineScope()
        val hdDownloadPresentationState =
            rememberCreationHdDownloadPresentationState()
        // Keyed on route, so each new route starts with this flag set to false.
        val navigateCreationPublishPostInvalidationState = remember(route) { mutableStateOf(false) }
        // Restarts on every change of the progress value, for example from 30 to 100, and runs the
        // close reset with progressCompleted.
        LaunchedEffect(webScreen.progress.intValue) {
            WebCloseResetAction(progressCompleted)()
        }

        val currentRoute = currentParams.value.navigator.state.currentOverlay()
        // The top of the back stack must be this very route instance
        val isActive = currentRoute === route
        // Runs again each time this route gains or loses the top position.
        LaunchedEffect(isActive) {
            PublishOpeningResetAction(isActive, initialReportSent)()
        }

        // activity!! throws when no activity is provided, so this must compose inside an activity.
        val webHost = remember(route) {
            AppWebEntryHost(
                currentParams,
                route,
                webScreen,
                progressCompleted,
                initialReportSent,
                activity!!,
                webTaskCoroutineScope,
                navigateCreationPublishPostInvalidationState,
                appContext,
                hdDownloadPresentationState,
            )
        }

        // The page's own title takes priority, and route.title is used while it is null. Loading
        // shows only for POINTS_CENTER routes, and resumed follows isActive.
        WebPageDestination(
            url = route.url,
            displayMode = route.displayMode,
            pageTitle = webScreen.title.value ?: route.title,
            showLoading = route.closeRefresh == WebPageCloseRefresh.POINTS_CENTER,
            host = webHost,
            state = webScreen,
            onBack = CloseRouteAction(route, currentParams),
            resumed = isActive,
            modifier = Modifier.fillMaxSize(),
        )
        BlockingLoadingOverlay(hdDownloadPresentationState.loading)

    }
}
