/*
 * Builds the creation center screen in Jetpack Compose: a gradient-backed header with the point
 * balance, three tool cards, and two horizontally scrolling preview rows ("my creations" and
 * purchased patterns). CreationCenterScreen reads list state from CreationCenterViewModel and
 * balance state from the shared SubscriptionManager flow, then passes plain values and callbacks
 * down to stateless child composables. Data reloads are driven by lifecycle resume and by changes
 * in balanceRefreshToken, and the subscription-enabled flag is pushed to SubscriptionManager
 * whenever it changes. Each preview row is in one of four states (loading, error, empty or items),
 * and all four occupy the same card height so the page layout does not jump when the state
 * changes. Dimensions are shared top-level Dp values, so changing one card metric resizes the
 * loading skeleton, the message box and the real cards together.
 */
package com.renvozo.belrovio.business.creation

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.renvozo.belrovio.R
import creation.asset.CreationAssetImage
import creation.asset.CreationAssetImageData
import creation.asset.placeholderColor
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.ui.PointsBalanceChip

/**
 * Outer horizontal inset, also reused as the gap between preview cards and as the vertical padding
 * term in previewBlockHeight.
 */
val horizontalPadding = 15.dp

/**
 * Vertical gap between a section header row and its preview content.
 */
val messageGap = 15.dp

val sectionHeaderHeight = 27.dp

val previewCardInset = 15.dp

val previewCardWidth = 128.dp

/**
 * Total preview card height; the image part and the info strip below it must add up to this value.
 */
val previewCardHeight = 152.dp

val previewImageHeight = 110.dp

/**
 * Height of the title and time strip under the image: 152dp - 110dp = 42dp.
 */
val previewInfoHeight = previewCardHeight - previewImageHeight

/**
 * One full section stacked vertically: header 27dp + gap 15dp + card 152dp = 194dp.
 */
private val previewItemHeight = sectionHeaderHeight + messageGap + previewCardHeight

/**
 * Height of two stacked sections plus an inset between them and padding above and below: 15*2 +
 * (194*2 + 15) = 30 + 403 = 433dp.
 */
internal val previewBlockHeight = horizontalPadding * 2 + (previewItemHeight * 2 + previewCardInset)

/**
 * The message box uses the card height so an empty or failed row takes the same vertical space as
 * a row of cards.
 */
private val previewCardMaxHeight = previewCardHeight

@Composable
fun CreationCenterScreen(
    repository: CreationRepository,
    accountId: String?,
    balanceSubscriptionEnabled: Boolean,
    balanceRefreshToken: Int,
    onGeneratePattern: (Context) -> Unit,
    onSplitPattern: (Context) -> Unit,
    onCreateCanvas: (Context) -> Unit,
    onOpenMyCreations: (Context) -> Unit,
    onOpenPurchasedPatterns: (Context) -> Unit,
    onOpenPoints: () -> Unit,
    onOpenCreation: (Context, CreationPreviewItem) -> Unit,
    onOpenPurchasedPattern: (Context, CreationPreviewItem) -> Unit,
    onBrowsePatterns: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: CreationCenterViewModel = viewModel(
        key = accountId,
        factory = CreationCenterViewModelFactory(repository, accountId)
    )
) {
    // Both flows are collected with lifecycle awareness, so collection stops while the screen is
    // below the STARTED state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val balanceUiState by SubscriptionManager.balanceStateFlow.collectAsStateWithLifecycle()
    // The shared balance flow may still hold another account's result, so the balance is shown
    // only when its accountId matches this screen's account and the result is a Success; any other
    // case yields null.
    val centerBalance = balanceUiState
        ?.takeIf { it.accountId == accountId }
        ?.result
        ?.let { it as? BalanceResult.Success }
        ?.balance
    val contentScrollState = rememberScrollState()
    // Keyed on account and subscription flag, so switching account or toggling the subscription
    // starts a fresh registry instead of carrying over registered items.
    val swipeRegistry = remember(accountId, balanceSubscriptionEnabled) { ListItemSwipeActionRegistry() }
    // Starts at the token present at first composition, so the effect below does not reload on
    // entry; only a later, different token triggers a reload. Keyed on accountId, so an account
    // switch resets the baseline to the current token.
    val latestBalanceRefreshToken = remember(accountId) { mutableIntStateOf(balanceRefreshToken) }

    // Runs on every resume, not just the first composition: creations are always reloaded, and the
    // balance subscription is re-established and refreshed only while enabled. A null accountId is
    // passed as an empty string.
    LifecycleResumeEffect(accountId, balanceSubscriptionEnabled) {
        viewModel.loadMyCreations()
        if (balanceSubscriptionEnabled) {
            SubscriptionManager.ensureBalanceSubscription(accountId = accountId.orEmpty())
            SubscriptionManager.refreshBalance(accountId = accountId.orEmpty())
        }
        // No cleanup is needed on pause; the subscription stays owned by SubscriptionManager.
        onPauseOrDispose { }
    }

    // Reload once per new refresh token while the balance subscription is enabled
    LaunchedEffect(accountId, balanceSubscriptionEnabled, balanceRefreshToken) {
        // Comparing with the stored token stops repeated recompositions or restarts with the same
        // token from loading again; the stored token is updated before loading so each token value
        // reloads at most once.
        if (balanceSubscriptionEnabled &&
            latestBalanceRefreshToken.intValue != balanceRefreshToken
        ) {
            latestBalanceRefreshToken.intValue = balanceRefreshToken
            viewModel.loadPurchasedPatterns()
            viewModel.loadMyCreations()
        }
    }

    // Forwards the flag on first composition and on each change, independent of resume events.
    LaunchedEffect(balanceSubscriptionEnabled) {
        SubscriptionManager.setBalanceSubscriptionEnabled(balanceSubscriptionEnabled)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .testTag("creation_center_screen")
            .background(Color(0xFFF0F6FB))
            .drawBehind {
                // The curve ends seven widths below the top-left corner, which gives a long,
                // shallow diagonal edge. For example, a 400px-wide screen gives radius 2800px.
                val radius = size.width * 7
                // A new Path starts at the origin, so the shape runs top-left, top-right, curves
                // down to (0, radius) and closes back to the top-left corner.
                val skyPane = Path().apply {
                    lineTo(size.width, 0f)

                    cubicTo(
                        size.width, 0f,
                        size.width - radius / 2, radius,
                        0f, radius
                    )

                    lineTo(0f, 0f)
                }
                // The gradient uses the default start at the top-left and ends at (width, radius),
                // so its direction follows the same diagonal as the curved edge.
                drawPath(
                    path = skyPane,
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFFFFE3CB),
                            Color(0xFFE0CAEE),
                            Color(0xFFB2D9EA)
                        ),
                        end = Offset(size.width, radius)
                    )
                )
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CreationCenterHeader(
            centerBalance = centerBalance,
            onPointsCenterClick = { onOpenPoints() }
        )
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The context is read here and captured by the click lambdas, so navigation callbacks
            // receive the composition's Android context.
            val context = LocalContext.current
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(contentScrollState)
                    .padding(bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only this inner column scrolls; the header above stays fixed while the tools and
                // previews scroll beneath it.
                Spacer(Modifier.height(8.dp))
                CreationTools(
                    onGeneratePatternClick = { onGeneratePattern(context) },
                    onSplitPatternClick = { onSplitPattern(context) },
                    onCanvasCreateClick = { onCreateCanvas(context) }
                )
                Spacer(Modifier.height(16.dp))
                // No empty-click action is given for my creations, so its empty message is not
                // clickable; the item-shown callback does nothing here.
                CreationPreviewSection(
                    title = stringResource(id = R.string.creation_my_creations),
                    state = uiState.myCreations,
                    emptyMessage = stringResource(id = R.string.creation_my_creations_empty),
                    onMoreClick = { onOpenMyCreations(context) },
                    onOverscrollMore = { onOpenMyCreations(context) },
                    onItemClick = { item -> onOpenCreation(context, item) },
                    onItemShown = { },
                    onEmptyClick = null,
                    onRetry = RetryMyCreations(viewModel),
                    testTag = "creation_center_my_creations"
                )
                Spacer(Modifier.height(16.dp))
                // For purchased patterns, each shown card is registered with the swipe registry,
                // and the empty message opens pattern browsing.
                CreationPreviewSection(
                    title = stringResource(id = R.string.creation_purchased_patterns),
                    state = uiState.purchasedPatterns,
                    emptyMessage = stringResource(id = R.string.creation_purchased_patterns_empty),
                    onMoreClick = { onOpenPurchasedPatterns(context) },
                    onOverscrollMore = { onOpenPurchasedPatterns(context) },
                    onItemClick = { item -> onOpenPurchasedPattern(context, item) },
                    onItemShown = { item -> swipeRegistry.register(item) },
                    onEmptyClick = onBrowsePatterns,
                    onRetry = RetryPurchasedPatterns(viewModel),
                    testTag = "creation_center_purchased_patterns"
                )
            }
        }
    }
}

@Composable
internal fun CreationCenterHeader(
    centerBalance: Long?,
    onPointsCenterClick: () -> Unit
) {
    // The status-bar padding is applied before the fixed height, so the 52dp row sits below the
    // status bar rather than being squeezed by it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .stableStatusBarsPadding()
            .height(52.dp)
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The 10dp padding is taken inside the 37dp size, so the logo itself draws at about
            // 17dp.
            Image(
                painter = painterResource(id = R.drawable.belrovio_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(37.dp)
                    .padding(10.dp)
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(id = R.string.app_name),
                color = Color.White,
                fontSize = 24.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // A null balance comes from a mismatched account, a non-success result or no result yet;
        // the chip is handed null in all these cases.
        PointsBalanceChip(
            balance = centerBalance,
            onClick = onPointsCenterClick,
            backgroundColor = Color.White.copy(alpha = 0.2f)
        )
    }
}

@Composable
internal fun CreationPreviewSection(
    title: String,
    state: CreationPreviewState,
    emptyMessage: String,
    onMoreClick: () -> Unit,
    onOverscrollMore: (() -> Unit)?,
    onItemClick: (CreationPreviewItem) -> Unit,
    onItemShown: (CreationPreviewItem) -> Unit,
    onEmptyClick: (() -> Unit)?,
    onRetry: () -> Unit,
    testTag: String
) {
    // The section header is always drawn; only the content below it changes with the state.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The whole header row is the click target for opening the full list, not just the
        // chevron.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(sectionHeaderHeight)
                .clickable(onClick = onMoreClick)
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF080808),
                fontSize = 20.sp,
                lineHeight = 26.sp,
                fontWeight = FontWeight.Bold
            )
            Image(
                painter = painterResource(id = R.drawable.ic_creation_chevron_right),
                contentDescription = stringResource(id = R.string.creation_view_all),
                modifier = Modifier.size(12.dp),
                colorFilter = ColorFilter.tint(NewAppTheme.colors.contentPrimary)
            )
        }
        Spacer(Modifier.height(messageGap))
        // Branch order sets precedence: loading wins over an error flag, and an error wins over an
        // empty list, so a failed load with no items shows the retry message, not the empty
        // message.
        when {
            state.isLoading -> CreationPreviewLoading()
            // The error message is tappable and calls onRetry.
            state.hasError -> CreationPreviewMessage(
                message = stringResource(id = R.string.creation_preview_load_failed),
                onClick = onRetry
            )

            state.items.isEmpty() -> CreationPreviewMessage(
                message = emptyMessage,
                onClick = onEmptyClick
            )

            else -> {
                CreationPreviewItems(
                    items = state.items,
                    onItemClick = onItemClick,
                    onItemShown = onItemShown,
                    onOverscrollMore = onOverscrollMore
                )
            }
        }
    }
}

@Composable
internal fun CreationPreviewItems(
    items: List<CreationPreviewItem>,
    onItemClick: (CreationPreviewItem) -> Unit,
    onItemShown: (CreationPreviewItem) -> Unit,
    onOverscrollMore: (() -> Unit)?
) {
    // One "now" value is shared by every card in the row, so all relative times are computed
    // against the same instant.
    val displayNow = rememberCreationDisplayNow()
    val scrollState = rememberScrollState()
    // 48dp becomes a pixel threshold for the current density, for example 144px at density 3.0.
    val overscrollThresholdPx = with(LocalDensity.current) { 48.dp.toPx() }
    // Fires onOverscrollMore when the user drags past the end of the row far enough and releases
    val overscrollConnection = remember(onOverscrollMore, scrollState, overscrollThresholdPx) {
        // Its modifier sits before horizontalScroll, so this connection is the nested-scroll
        // parent of the row and only sees the scroll delta the row could not use.
        object : NestedScrollConnection {
            /**
             * Running total of leftover leftward drag at the end of the row, in pixels.
             */
            var overscrollDistance = 0f

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // A leftward drag gives negative x deltas, so leftover negative x while the row is
                // at its maximum offset means the user is pulling past the last card. Only direct
                // user drags count; fling deltas do not add to the total.
                if (source == NestedScrollSource.UserInput &&
                    scrollState.value == scrollState.maxValue &&
                    available.x < 0f
                ) {
                    overscrollDistance += -available.x
                } else if (available.x > 0f || scrollState.value < scrollState.maxValue) {
                    overscrollDistance = 0f
                }
                // Nothing is consumed, so any parent scroll behaviour is unaffected.
                return Offset.Zero
            }

            /**
             * Runs after the gesture is released and its fling is handled. At density 3.0,
             * leftover drags of 60px, 50px and 40px add up to 150px, which reaches the 144px
             * threshold, so onOverscrollMore fires once on release.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (overscrollDistance >= overscrollThresholdPx) {
                    onOverscrollMore?.invoke()
                }
                // Reset after every release, whether or not the callback fired, so the next
                // gesture starts from zero.
                overscrollDistance = 0f
                return Velocity.Zero
            }
        }
    }
    // The row height is fixed to the card height so that loading, message and item states all line
    // up.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(previewCardHeight)
            .nestedScroll(overscrollConnection)
            .horizontalScroll(scrollState)
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
        verticalAlignment = Alignment.Top
    ) {
        // Cards are composed eagerly with a plain loop, so every item in the list is laid out even
        // when off-screen.
        for (item in items) {
            // Only the top corners are clipped; the info strip below draws its own rounded bottom
            // corners.
            Column(
                modifier = Modifier
                    .width(previewCardWidth)
                    .height(previewCardHeight)
                    .clip(
                        RoundedCornerShape(
                            topStart = 15.dp,
                            topEnd = 15.dp
                        )
                    )
                    .background(Color(0xFFE8F8EA))
                    .onGloballyPositioned { onItemShown(item) }
                    .clickable { onItemClick(item) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The image gets thumbnail and full-size sources as both URL and URI, plus a
                // version value, and is cropped to fill the fixed 110dp area.
                CreationAssetImage(
                    data = CreationAssetImageData(
                        thumbnailUrl = item.thumbnailUrl,
                        thumbnailUri = item.thumbnailUri,
                        imageUrl = item.imageUrl,
                        imageUri = item.imageUri,
                        version = item.imageVersion
                    ),
                    contentDescription = item.title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(previewImageHeight)
                        .background(Color(0xFFE8FFE8)),
                    contentScale = ContentScale.Crop
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(previewInfoHeight)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(
                                bottomEnd = 15.dp,
                                bottomStart = 15.dp
                            )
                        )
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The title is limited to one line with an ellipsis, so long titles cannot
                    // push the time text out of the 42dp strip.
                    Text(
                        text = item.title,
                        color = NewAppTheme.colors.contentPrimary,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // The time text is derived from the item's displayTime and the shared
                    // displayNow.
                    Text(
                        text = creationDisplayTimeText(
                            timestamp = item.displayTime,
                            now = displayNow
                        ),
                        modifier = Modifier.testTag("creation_center_unlocked_time"),
                        color = NewAppTheme.colors.contentSecondary,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

@Composable
internal fun CreationPreviewLoading() {
    // The skeleton uses the same row height, padding and card gap as the real row, so swapping to
    // real content does not shift the layout.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(previewCardHeight)
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(horizontalPadding),
        verticalAlignment = Alignment.Top
    ) {
        // Three skeleton cards are shown regardless of how many items will arrive.
        repeat(3) {
            Column(
                modifier = Modifier
                    .width(previewCardWidth)
                    .height(previewCardHeight)
                    .clip(
                        RoundedCornerShape(
                            topStart = 15.dp,
                            topEnd = 15.dp
                        )
                    )
                    .background(NewAppTheme.colors.backgroundPrimary),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(previewImageHeight)
                        .background(placeholderColor)
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(previewInfoHeight)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(
                                bottomEnd = 15.dp,
                                bottomStart = 15.dp
                            )
                        )
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Two bars at 55% and 38% of the strip width stand in for the title and time
                    // lines.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.55f)
                            .height(11.dp)
                            .background(placeholderColor, RoundedCornerShape(3.dp))
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.38f)
                            .height(9.dp)
                            .background(placeholderColor, RoundedCornerShape(3.dp))
                    )
                }
            }
        }
    }
}

@Composable
private fun CreationPreviewMessage(
    message: String,
    onClick: (() -> Unit)?
) {
    // The fixed card height keeps the section height unchanged between the message and card
    // states.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(previewCardMaxHeight)
            .testTag("creation_center_empty_state")
            .then(
                if (onClick != null) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                }
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.creation_empty_state),
                contentDescription = null,
                modifier = Modifier.size(width = 71.dp, height = 62.dp),
                contentScale = ContentScale.Crop
            )
            Text(
                text = message,
                color = Color.Black,
                fontSize = 12.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
internal fun CreationToolCard(
    title: String,
    subtitle: String? = null,
    background: Brush,
    contentColor: Color,
    onClick: () -> Unit,
    illustration: @Composable BoxScope.() -> Unit,
    modifier: Modifier
) {
    // One shape instance is shared by the shadow and the clip so that both follow the same rounded
    // corners.
    val shape = RoundedCornerShape(15.dp)
    Box(
        modifier = modifier
            .shadow(4.dp, shape)
            .clip(shape)
            .background(Color.White)
            .background(background)
            .clickable(onClick = onClick)
    ) {
        // The illustration is composed first, so the title column draws on top of it.
        illustration()
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(start = 15.dp, top = 10.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = contentColor,
                    fontSize = 18.sp,
                    lineHeight = 27.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_creation_chevron_right),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            }
            // The subtitle is optional; with null, only the title row is shown.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = contentColor.copy(alpha = 0.55f),
                    fontSize = 12.sp,
                    lineHeight = 17.sp
                )
            }
        }
    }
}

@Composable
internal fun CreationTools(
    onGeneratePatternClick: () -> Unit,
    onSplitPatternClick: () -> Unit,
    onCanvasCreateClick: () -> Unit
) {
    // The horizontal padding is applied before measuring, so maxWidth inside is the screen width
    // minus 30dp.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding)
    ) {
        // Illustrations scale with the available width
        val scale = maxWidth / 345.dp
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            CreationToolCard(
                title = stringResource(id = R.string.creation_pattern_generation),
                background = Brush.linearGradient(listOf(Color(0xFFFFE3CB), Color(0xFFE0CAEE))),
                contentColor = Color(0xFF080808),
                onClick = onGeneratePatternClick,
                illustration = { GenerateIllustration(scale) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp * scale)
            )
            // Each of the two smaller cards has weight 1f, so they split the row width evenly
            // after the 10dp gap.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                CreationToolCard(
                    title = stringResource(id = R.string.creation_pattern_disassembly),
                    background = Brush.linearGradient(listOf(Color(0xFFE0CAEE), Color(0xFFB2D9EA))),
                    contentColor = Color(0xFF080808),
                    onClick = onSplitPatternClick,
                    illustration = { SplitIllustration(scale) },
                    modifier = Modifier
                        .weight(1f)
                        .height(110.dp * scale)
                )
                CreationToolCard(
                    title = stringResource(id = R.string.creation_canvas),
                    background = Brush.linearGradient(listOf(Color(0xFFB2D9EA), Color(0xFFFFE3CB))),
                    contentColor = Color(0xFF080808),
                    onClick = onCanvasCreateClick,
                    illustration = { CanvasIllustration(scale) },
                    modifier = Modifier
                        .weight(1f)
                        .height(110.dp * scale)
                )
            }
        }
    }
}

@Composable
internal fun BoxScope.GenerateIllustration(scale: Float) {
    // The 16dp*scale downward offset pushes the image partly past the card's bottom edge; the
    // card's clip cuts off the overflow.
    Image(
        painter = painterResource(id = R.drawable.creation_generate_illustration),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .size(133.dp * scale)
            .offset { IntOffset(x = 0, y = (16.dp * scale).roundToPx()) },
        contentScale = ContentScale.Fit
    )
}

@Composable
internal fun BoxScope.SplitIllustration(scale: Float) {
    // FillBounds stretches the image to exactly 104:57 scaled, so a drawable with another aspect
    // ratio will be distorted rather than letterboxed.
    Image(
        painter = painterResource(id = R.drawable.creation_split_illustration),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .size(width = 104.dp * scale, height = 57.dp * scale)
            .offset { IntOffset(x = 0, y = (6.dp * scale).roundToPx()) },
        contentScale = ContentScale.FillBounds
    )
}

@Composable
internal fun BoxScope.CanvasIllustration(scale: Float) {
    // Same layout as the split illustration but 115dp wide; it is also shifted down 6dp*scale and
    // clipped at the card's bottom.
    Image(
        painter = painterResource(id = R.drawable.creation_canvas_illustration),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .size(width = 115.dp * scale, height = 57.dp * scale)
            .offset { IntOffset(x = 0, y = (6.dp * scale).roundToPx()) },
        contentScale = ContentScale.FillBounds
    )
}
