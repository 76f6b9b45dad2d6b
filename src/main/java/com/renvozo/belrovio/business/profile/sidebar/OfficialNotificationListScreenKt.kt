/*
 * Shows a paged list of one kind of official notification inside a SidebarPage, with its state
 * held by an OfficialNotificationViewModel built from that kind. Effects drive the view model:
 * loading starts once per repository instance, markVisible runs whenever scrolling stops while the
 * screen is resumed, and loadMore runs as the last visible row nears the end of the list. The card
 * and retry composables render one item and a retry prompt, and card dates go through
 * formatNotificationDate.
 */
@file:JvmName("OfficialNotificationListScreenKt")

package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import pelnomex.PageStartEffect
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.ProfilePage
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import datetime.parseInstantOrNull
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import dravozo.UserNotification
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException

private val ScreenBackgroundColor = Color(0xFFF7F8FA)

@Composable
fun OfficialNotificationListScreen(
    kind: OfficialNotificationKind,
    repository: SidebarRepository,
    onBack: () -> Unit,
    onNotificationsRead: (Set<String>) -> Unit,
    readNotificationIds: Set<String>,
    modifier: Modifier
) {
    PageStartEffect(ProfilePage.MESSAGE_DETAIL.pageId)
    // The factory runs only when the owner's store has no instance of this view model yet; later
    // recompositions reuse the stored one and its state.
    val viewModel: OfficialNotificationViewModel = viewModel {
        OfficialNotificationViewModel(kind)
    }
    val state = viewModel.state
    val listState = rememberLazyListState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Keyed on repository, so the initial load runs on first composition and runs again only if a
    // different repository instance is passed in.
    LaunchedEffect(repository) {
        viewModel.load(repository, onNotificationsRead)
    }

    LaunchedEffect(state.refreshFailed) {
        // The flag is consumed only when notifications are already shown; with an empty list it
        // stays set.
        if (!state.refreshFailed || state.notifications.isEmpty()) {
            return@LaunchedEffect
        }
        viewModel.consumeRefreshFailure()
    }

    // Restarting on the list or the read ids means markVisible sees current values;
    // repeatOnLifecycle cancels the collection below RESUMED and starts it again on resume, when
    // snapshotFlow's first emission triggers markVisible at once if the list is idle.
    LaunchedEffect(listState, state.notifications, readNotificationIds, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            snapshotFlow { listState.isScrollInProgress }
                .filter { inProgress -> !inProgress }
                .collect {
                    viewModel.markVisible(readNotificationIds, repository, onNotificationsRead)
                }
        }
    }

    // The checks read the state seen when this effect was launched, so keying on each field they
    // use restarts the collection with fresh values.
    LaunchedEffect(listState, state.hasMore, state.notifications.size, state.loadingMore, state.loadMoreFailed, state.isRefreshing) {
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .distinctUntilChanged()
            .collect { lastVisible ->
                if (
                    state.hasMore &&
                    !state.loadingMore &&
                    !state.loadMoreFailed &&
                    !state.isRefreshing &&
                    lastVisible != null &&
                    lastVisible >= state.notifications.lastIndex - 2
                ) {
                    viewModel.loadMore(repository)
                }
            }
    }

    SidebarPage(
        title = stringResource(kind.titleRes),
        onBack = onBack,
        modifier = modifier.testTag("notification_list_${kind.automationName}"),
        backgroundColor = ScreenBackgroundColor,
        titleFontSize = 16,
        titleFontWeight = FontWeight.Medium,
        titleColor = Color.Black
    ) {
        OfficialNotificationListContent(
            listState = listState,
            uiState = state,
            kind = kind,
            viewModel = viewModel,
            repository = repository
        )
    }
}

/**
 * Draws one notification as a white rounded card with title, local date and content 5dp apart;
 * shadow precedes clip so the rounded shape does not cut it off, and padding comes last so it sits
 * inside the white background.
 */
@Composable
fun OfficialNotificationCard(notification: UserNotification, kind: OfficialNotificationKind) {
    val shape = RoundedCornerShape(15.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .shadow(
                elevation = 1.dp,
                shape = shape,
                ambientColor = Color.Black.copy(alpha = 0.05f),
                spotColor = Color.Black.copy(alpha = 0.05f)
            )
            .clip(shape)
            .background(Color.White)
            .testTag("${kind.automationName}_notification_card_${notification.id}")
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = notification.title,
            color = Color.Black,
            fontSize = 14.sp,
            lineHeight = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = formatNotificationDate(notification.createdAt),
            color = Color(0xFFB6B6B6),
            fontSize = 10.sp,
            lineHeight = 13.sp
        )
        Text(
            text = notification.content,
            color = Color.Black,
            fontSize = 10.sp,
            lineHeight = 15.sp
        )
    }
}

/**
 * Stacks the message above a tappable retry label; because padding follows clickable, the 12dp
 * around the label is part of its tap area.
 */
@Composable
fun OfficialNotificationRetry(
    kind: OfficialNotificationKind,
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = message,
            color = Color(0xFF8B8B8B),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.sidebar_retry),
            modifier = Modifier
                .clickable(onClick = onRetry)
                .testTag("${kind.automationName}_notifications_retry")
                .padding(12.dp),
            color = Color(0xFF0099FF),
            fontSize = 14.sp
        )
    }
}

// Shows the local date; keeps the raw value when it is neither an instant nor an ISO date.
private fun formatNotificationDate(raw: String, zoneId: ZoneId = ZoneId.systemDefault()): String {
    // An instant becomes the calendar date in zoneId, so the same value can show different days in
    // zones on either side of midnight.
    val instant = parseInstantOrNull(raw, zoneId)
    if (instant != null) {
        return instant.atZone(zoneId).toLocalDate().toString()
    }
    return try {
        // Falls back to a plain ISO date, re-emitted in the same ISO form; any other text is shown
        // unchanged instead of failing the card.
        LocalDate.parse(raw).toString()
    } catch (e: DateTimeParseException) {
        raw
    }
}
