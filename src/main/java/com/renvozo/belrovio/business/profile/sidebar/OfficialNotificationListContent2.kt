/*
 * Draws the official notification feed in a full-size box padded for the navigation bar. It shows
 * one of four states: a spinner during the first load, a retry view after a failed first load, an
 * empty state, or the list. The list content comes from OfficialNotificationListBuilder,
 * remembered on the feed state, kind, view model and repository. The retry action is
 * OfficialNotificationRetryLambda, remembered on the view model and repository. The test tags
 * include the kind's automation name, so each kind's loading and list nodes can be found
 * separately.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository

class OfficialNotificationListContent2(
    private val listState: LazyListState,
    private val state: NotificationFeedState,
    private val kind: OfficialNotificationKind,
    private val viewModel: OfficialNotificationViewModel,
    private val repository: SidebarRepository,
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branch order matters. initialLoading wins over initialFailed, and the empty state
            // shows only when neither is set. So a failed first load with no items shows retry,
            // not the empty text.
            when {
                state.initialLoading -> CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .testTag("${kind.automationName}_notifications_loading"),
                    color = Color.Black,
                )
                state.initialFailed -> {
                    val message = stringResource(R.string.sidebar_loading_failed)
                    // Remembering keeps one retry instance across recompositions while the view
                    // model and repository stay the same.
                    val retry = remember(viewModel, repository) {
                        OfficialNotificationRetryLambda(viewModel, repository)
                    }
                    OfficialNotificationRetry(
                        kind = kind,
                        message = message,
                        onRetry = retry,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
                // The empty text is the system-notification string for every kind; only the
                // category passed to the empty state changes.
                state.notifications.isEmpty() -> NotificationFeedEmptyState(
                    category = kind.category,
                    emptyText = stringResource(R.string.sidebar_notification_empty_system),
                )
                else -> LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .testTag("${kind.automationName}_notifications_list"),
                    state = listState,
                    contentPadding = PaddingValues(
                        start = 13.dp,
                        top = 5.dp,
                        end = 13.dp,
                        bottom = 16.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = remember(state, kind, viewModel, repository) {
                        // state is one of the remember keys, so each new NotificationFeedState
                        // makes a new builder. The list then reads the current notifications and
                        // footer flags after every state change.
                        OfficialNotificationListBuilder(state, kind, viewModel, repository)
                    },
                )
            }
        }
    }
}
