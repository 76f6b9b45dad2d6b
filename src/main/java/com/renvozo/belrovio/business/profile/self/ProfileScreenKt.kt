/*
 * Renders the signed-in user's own profile screen. It shows a collapsing header with avatar,
 * stats, quick actions and a membership card, then a tab bar and a horizontal pager that holds one
 * staggered post grid per tab, with a top action bar and a share-card flow above them.
 * ProfileScreen reads state from a per-user SelfProfileViewModel and keeps the pager and the view
 * model's selected tab in step. It turns the visible grid's scroll position into a collapse
 * progress that slides the header and tab bar upward. Share preparation is guarded by a request
 * counter, so only the newest result can open the preview dialog.
 */
@file:JvmName("ProfileScreenKt")

package com.renvozo.belrovio.business.profile.self

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsIgnoringVisibility
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.toast.ToastHelper
import app.ui.profile.ProfileProBadge
import coil3.compose.AsyncImage
import collapse.CollapsingHeaderState
import collapse.rememberCollapsingHeaderState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.session.AccountUiState
import app.profile.scroll.ProfileAnalytics
import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import com.renvozo.belrovio.business.profile.ProfileContentTab
import community.feed.card.CommunityPostCard
import com.renvozo.belrovio.business.profile.model.SelfProfileTab
import com.renvozo.belrovio.business.share.ShareCardHolder
import com.renvozo.belrovio.business.share.SharePreviewDialog
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.asString
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import com.renvozo.belrovio.foundation.ui.PointsBalanceChip
import kotlinx.coroutines.Job
import logging.PugLogger
import community.model.PostSummary
import share.ProfileShareContent
import stats.ProfileStats
import java.text.NumberFormat
import java.time.DateTimeException
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

private val screenBackground = Color(0xFFF4F4F4)

internal val accentColor = Color(0xFF087DF2)

private val secondaryTextColor = Color(0xFF8B8B8B)

private val buttonColor = Color(0xFF0099FF)

private val emptyTextColor = Color(0xFF8B8B8B)

/**
 * Distance below the status bar at which the quick-action row starts; the metrics row above it
 * spans 139dp to 187dp, so it ends just before this line.
 */
private val heroHeight = 188.dp

/**
 * Distance below the status bar at which the membership card starts; the 43dp quick-action row
 * ends at 231dp, which leaves an 8dp gap.
 */
private val membershipCardOffset = 239.dp

private val membershipCardHeight = 73.dp

/**
 * Gap under the membership card that is counted into the header height: 239 + 73 + 10 gives 322dp
 * of header content below the status bar.
 */
private val topSpacing = 10.dp

/**
 * Height of the action bar below the status bar; the header collapses until only this much, plus
 * the status bar, remains visible.
 */
private val collapsedHeaderHeight = 49.dp

/**
 * Minimum tab bar height, and the starting value of the measured tab bar height before its first
 * onSizeChanged report.
 */
private val tabBarHeight = 40.dp

/**
 * Shared formatter that renders membership expiry dates as year/month/day separated by slashes;
 * DateTimeFormatter is immutable, so one instance serves every call.
 */
private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd")

/**
 * Top bar drawn over the header, with a drawer button on the left and the points chip plus share
 * button on the right. Its height is the collapsed header height, so it exactly covers what stays
 * visible when the header is fully collapsed.
 */
@Composable
private fun HeaderActions(
  onOpenDrawer: () -> Unit,
  pointsBalance: Long?,
  onOpenPoints: () -> Unit,
  onShare: () -> Unit,
  collapseState: CollapsingHeaderState,
  statusBarTop: Dp,
  headerHeight: Dp,
  modifier: Modifier,
) {
  // Progress is read inside drawBehind, so a change only redraws the fill. The fill's alpha equals
  // the progress, so a progress of 0.4 gives a 40% white bar.
  Box(
    modifier = modifier
        .fillMaxWidth()
        .height(headerHeight)
        // The bar fades in as the header collapses.
        .drawBehind { drawRect(Color.White.copy(alpha = collapseState.progress)) },
    contentAlignment = Alignment.TopStart,
  ) {
    // The top padding is the status bar inset minus 4dp, clamped at zero: a 24dp inset gives 20dp,
    // and a zero inset gives 0dp instead of a negative value.
    Row(
      modifier = Modifier
          .fillMaxWidth()
          .padding(
            start = 1.dp,
            top = (statusBarTop - 4.dp).coerceAtLeast(0.dp),
            end = 1.dp,
          ),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The icon is clickable before it is padded, so the full 48dp box responds to taps, while
      // the 14dp padding on each side leaves a 20dp glyph.
      Icon(
        painter = painterResource(R.drawable.ic_profile_menu),
        contentDescription = stringResource(R.string.profile_sidebar),
        modifier = Modifier
            .size(48.dp)
            .clickable(onClick = onOpenDrawer)
            .padding(14.dp),
        tint = Color(0xFF333333),
      )
      Row(
        horizontalArrangement = Arrangement.spacedBy(1.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The chip sits in a 48dp-tall box so that it centres vertically on the same line as the
        // 48dp icons beside it.
        Box(
          modifier = Modifier.height(48.dp),
          contentAlignment = Alignment.Center,
        ) {
          PointsBalanceChip(pointsBalance, onOpenPoints)
        }
        Icon(
          painter = painterResource(R.drawable.ic_profile_share),
          contentDescription = stringResource(R.string.common_share),
          modifier = Modifier
              .size(48.dp)
              .clickable(onClick = onShare)
              .padding(14.dp),
          tint = Color(0xFF333333),
        )
      }
    }
  }
}

/**
 * Dark gradient card that advertises or summarises membership. The whole card calls onClick; the
 * label and the action pill switch between member and non-member wording.
 */
@Composable
public fun MembershipCard(
  isMember: Boolean,
  expiresAt: Long?,
  onClick: () -> Unit,
  modifier: Modifier,
) {
  // Only positive timestamps are formatted, so null, 0 or negative values yield null. A timestamp
  // outside Instant's range throws DateTimeException, which is logged and also yields null, so the
  // card falls back to its generic label instead of crashing.
  val expiryText = expiresAt
      ?.takeIf { it > 0L }
      ?.let { timestamp ->
        try {
          Instant.ofEpochMilli(timestamp)
              .atZone(ZoneId.systemDefault())
              .format(dateFormatter)
        } catch (error: DateTimeException) {
          PugLogger.error(
            "ProfileScreen",
            "会员到期时间格式无效: $timestamp, error=${error.message}",
          )
          null
        }
      }
  // There are three cases: a member with a valid date gets the expiry text, a member without one
  // gets the generic line, and a non-member always gets the benefits line, whatever expiresAt
  // holds.
  val expiryLabel = if (isMember && expiryText != null) {
    stringResource(R.string.profile_membership_card_expiry, expiryText)
  } else {
    stringResource(
      if (isMember) R.string.profile_membership_card_generic
      else R.string.profile_membership_card_benefits
    )
  }
  // The clip comes before drawBehind and clickable, so both the gradient and the touch ripple stay
  // inside the 15dp rounded corners.
  Column(
    modifier = modifier
        .height(membershipCardHeight)
        .clip(RoundedCornerShape(15.dp))
        .drawBehind {
          drawRect(Brush.horizontalGradient(listOf(Color(0xFF3A3A3A), Color(0xFF1C1C1C))))
        }
        .clickable(onClick = onClick)
        .padding(horizontal = 15.dp, vertical = 9.dp),
    verticalArrangement = Arrangement.spacedBy(5.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
        text = stringResource(
          R.string.profile_membership_card_title,
          stringResource(R.string.app_name),
        ),
        color = Color.White,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
      // The PRO badge changes its background and text colour with membership, so non-members see
      // it greyed out.
      Box(
        modifier = Modifier
            .size(width = 30.dp, height = 16.dp)
            .background(
              color = if (isMember) Color(0xFFFEE87F) else Color(0xADE6E6E6),
              shape = RoundedCornerShape(10.dp),
            ),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = stringResource(R.string.profile_pro_badge),
          color = if (isMember) Color(0xFFA6651C) else Color.White,
          fontSize = 10.sp,
          fontWeight = FontWeight.Bold,
          lineHeight = 10.sp,
        )
      }
    }
    Row(
      modifier = Modifier
          .fillMaxWidth()
          .heightIn(min = 26.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      Text(
        text = expiryLabel,
        modifier = Modifier.weight(1f),
        color = Color.White,
        fontSize = 11.sp,
        lineHeight = 15.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
      )
      // The renew/subscribe pill has no click handler of its own; taps on it fall through to the
      // card's onClick.
      Box(
        modifier = Modifier
            .height(26.dp)
            .background(Color(0xFF252525), RoundedCornerShape(16.dp))
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
      ) {
        Text(
          text = stringResource(
            if (isMember) R.string.profile_membership_card_renew
            else R.string.profile_membership_card_subscribe
          ),
          color = Color.White,
          fontSize = 14.sp,
          fontWeight = FontWeight.Medium,
          maxLines = 1,
        )
      }
    }
  }
}

/**
 * Circular 66dp avatar. It loads the remote image when a URL is present; otherwise it shows the
 * first character of the display name on a grey disc.
 */
@Composable
private fun ProfileAvatar(
  session: AccountUiState,
) {
  Box(
    modifier = Modifier
        .size(66.dp)
        .clip(CircleShape)
        .background(Color(0xFFD9D9D9)),
    contentAlignment = Alignment.Center,
  ) {
    // A blank URL skips the image request. An empty display name then gives an empty string, which
    // leaves a plain grey circle.
    if (session.avatarUrl.isNotBlank()) {
      AsyncImage(
        model = session.avatarUrl,
        contentDescription = stringResource(R.string.profile_avatar_description),
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
      )
    } else {
      Text(
        text = session.displayName.firstOrNull()?.toString().orEmpty(),
        color = NewAppTheme.colors.contentPrimary,
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold,
      )
    }
  }
}

/**
 * Placeholder for a tab with no posts, with a tab-specific message and one action button. It
 * reports onActionVisible once the button has been laid out, and again on every lifecycle resume
 * while this page is current.
 */
@Composable
private fun ProfileEmptyState(
  tab: SelfProfileTab,
  isCurrentPage: Boolean,
  onActionVisible: () -> Unit,
  onAction: () -> Unit,
) {
  // The flag is keyed by tab, so switching the tab this composable shows resets it until the new
  // button is positioned.
  var isActionPositioned by remember(tab) { mutableStateOf(false) }
  // The effect restarts when the tab, the current-page flag or the positioned flag changes, and on
  // every resume. A page that becomes current after its button was already positioned therefore
  // still fires the callback.
  LifecycleResumeEffect(tab, isCurrentPage, isActionPositioned) {
    if (isCurrentPage && isActionPositioned) {
      onActionVisible()
    }
    // Nothing is undone on pause; the effect exists only for its resume-time call.
    onPauseOrDispose { }
  }
  Column(
    modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 330.dp)
        .testTag("profile_empty_" + tab.name.lowercase()),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Image(
      painter = painterResource(R.drawable.profile_empty_state),
      contentDescription = null,
      modifier = Modifier
          .width(105.dp)
          .height(110.dp),
    )
    Spacer(modifier = Modifier.height(18.dp))
    Column(
      verticalArrangement = Arrangement.spacedBy(5.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text(
        text = when (tab) {
          SelfProfileTab.PUBLISHED -> stringResource(R.string.profile_empty_published)
          SelfProfileTab.COLLECTIONS -> stringResource(R.string.profile_empty_collections)
          SelfProfileTab.LIKED -> stringResource(R.string.profile_empty_liked)
        },
        color = emptyTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        lineHeight = 20.sp,
      )
      // Only the published tab adds the longer description line under the headline.
      if (tab == SelfProfileTab.PUBLISHED) {
        Text(
          text = stringResource(R.string.profile_empty_published_description),
          color = emptyTextColor,
          fontSize = 11.sp,
          lineHeight = 20.sp,
        )
      }
    }
    Spacer(modifier = Modifier.height(18.dp))
    // onGloballyPositioned sets the flag on the first layout pass. That flips the
    // LifecycleResumeEffect key above, so the visibility callback follows as soon as the button is
    // on screen.
    Row(
      modifier = Modifier
          .widthIn(min = 90.dp)
          .heightIn(min = 36.dp)
          .clip(RoundedCornerShape(18.dp))
          .background(buttonColor)
          .onGloballyPositioned { isActionPositioned = true }
          .clickable(role = Role.Button, onClick = onAction)
          .padding(horizontal = 20.dp, vertical = 8.dp),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // The published tab uses the publish wording with slightly smaller type; the other tabs
      // share the browse action.
      val isPublished = tab == SelfProfileTab.PUBLISHED
      Text(
        text = stringResource(
          if (isPublished) R.string.profile_empty_publish_action
          else R.string.profile_empty_browse_action
        ),
        color = Color.White,
        fontSize = if (isPublished) 13.sp else 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = if (isPublished) 16.sp else 20.sp,
      )
    }
  }
}

/**
 * Loading placeholder showing two grey card outlines side by side. The row carries the loading
 * string as its content description so accessibility services announce it.
 */
@Composable
internal fun ProfileGridSkeleton() {
  val loadingText = stringResource(R.string.profile_loading)
  Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 15.dp)
        .semantics { contentDescription = loadingText },
    horizontalArrangement = Arrangement.spacedBy(15.dp),
    verticalAlignment = Alignment.Top,
  ) {
    // The two cards use different image aspect ratios, so the columns end at uneven heights like a
    // real staggered grid.
    repeat(2) { index ->
      Column(
        modifier = Modifier
            .weight(1f)
            .clip(NewAppTheme.shapes.medium)
            .background(NewAppTheme.colors.backgroundSecondary),
      ) {
        Box(
          modifier = Modifier
              .fillMaxWidth()
              .aspectRatio(if (index == 0) 0.75f else 0.96132594f)
              .background(Color(0xFFD9D9D9)),
        )
        Column(
          modifier = Modifier.padding(8.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
          Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(14.dp)
                .background(Color(0xFFE9EAEC)),
          )
          Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Box(
              modifier = Modifier
                  .size(16.dp)
                  .background(Color(0xFFE9EAEC), CircleShape),
            )
            Spacer(modifier = Modifier.width(5.dp))
            Box(
              modifier = Modifier
                  .width(70.dp)
                  .height(12.dp)
                  .background(Color(0xFFE9EAEC)),
            )
            Spacer(modifier = Modifier.weight(1f))
            Box(
              modifier = Modifier
                  .width(32.dp)
                  .height(12.dp)
                  .background(Color(0xFFE9EAEC)),
            )
          }
        }
      }
    }
  }
}

/**
 * White header box in which each block is placed at a fixed offset from the status bar, not
 * stacked. With a 24dp inset, the profile row starts at 86dp, the metrics at 163dp, the quick
 * actions at 212dp and the card at 263dp. The height passed in must cover the card's bottom, which
 * is why ProfileScreen derives it from the same constants.
 */
@Composable
private fun ProfileHeader(
  session: AccountUiState,
  bio: String,
  isMember: Boolean?,
  expiresAt: Long?,
  stats: ProfileStats?,
  isStatsLoading: Boolean,
  height: Dp,
  topPadding: Dp,
  onOpenProfile: () -> Unit,
  onOpenFollowing: () -> Unit,
  onOpenFollowers: () -> Unit,
  onOpenGenerationHistory: () -> Unit,
  onOpenWarehouse: () -> Unit,
  onOpenMembership: () -> Unit,
  onRetryStats: () -> Unit,
  modifier: Modifier,
) {
  val context = LocalContext.current
  Box(
    modifier = modifier
        .fillMaxWidth()
        .height(height)
        .background(Color.White),
    contentAlignment = Alignment.TopStart,
  ) {
    // The whole avatar-and-name row opens the profile. The UID text has its own clickable, so a
    // tap on it copies the UID instead of navigating.
    Row(
      modifier = Modifier
          .fillMaxWidth()
          .offset(y = 62.dp + topPadding)
          .padding(horizontal = 15.dp)
          .clickable(onClick = onOpenProfile),
      horizontalArrangement = Arrangement.spacedBy(14.dp),
      verticalAlignment = Alignment.Top,
    ) {
      ProfileAvatar(session = session)
      Column(
        modifier = Modifier
            .weight(1f)
            .padding(top = 2.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.Start,
      ) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(4.dp),
          verticalAlignment = Alignment.Bottom,
        ) {
          Text(
            text = session.displayName,
            color = Color.Black,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
          )
          // A null isMember means membership is unknown, so the badge is left out entirely, not
          // shown as non-member.
          if (isMember != null) {
            ProfileProBadge(isMember)
          }
        }
        // getSystemService can return null, in which case the safe call makes the tap do nothing.
        Text(
          text = stringResource(R.string.author_uid, session.userId),
          modifier = Modifier.clickable {
            // Tapping the UID copies it to the clipboard.
            context.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText("uid", session.userId))
          },
          color = secondaryTextColor,
          fontSize = 10.sp,
          lineHeight = 12.sp,
        )
        Text(
          text = stringResource(R.string.profile_bio, bio),
          color = Color.Black,
          fontSize = 10.sp,
          lineHeight = 13.sp,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
        )
      }
    }
    // The metrics sit in a 48dp strip directly below the profile row.
    Box(
      modifier = Modifier
          .fillMaxWidth()
          .offset(y = 139.dp + topPadding)
          .height(48.dp),
      contentAlignment = Alignment.Center,
    ) {
      ProfileMetrics(
        stats = stats,
        isLoading = isStatsLoading,
        onRetry = onRetryStats,
        onOpenFollowing = onOpenFollowing,
        onOpenFollowers = onOpenFollowers,
      )
    }
    ProfileQuickActions(
      onGenerationHistory = onOpenGenerationHistory,
      onWarehouse = onOpenWarehouse,
      modifier = Modifier
          .fillMaxWidth()
          .padding(horizontal = 15.dp)
          .offset(y = topPadding + heroHeight),
    )
    // The membership card follows the same null rule as the badge: it is hidden until membership
    // is known.
    if (isMember != null) {
      MembershipCard(
        isMember = isMember,
        expiresAt = expiresAt,
        onClick = onOpenMembership,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .offset(y = topPadding + membershipCardOffset),
      )
    }
  }
}

/**
 * Fixed 300dp area that centres its content; used for retry buttons and other messages inside a
 * full-width grid item.
 */
@Composable
internal fun ProfileMessageArea(
  content: @Composable ColumnScope.() -> Unit,
) {
  Column(
    modifier = Modifier
        .fillMaxWidth()
        .height(300.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
    content = content,
  )
}

/**
 * Row of four counters: posts, following, followers and interactions. While stats are missing and
 * not loading, tapping any counter retries the stats request; once stats exist, only following and
 * followers navigate.
 */
@Composable
private fun ProfileMetrics(
  stats: ProfileStats?,
  isLoading: Boolean,
  onRetry: () -> Unit,
  onOpenFollowing: () -> Unit,
  onOpenFollowers: () -> Unit,
) {
  // Each entry is (value, label resource, optional action). Posts and interactions have no action,
  // so their only possible click is the retry.
  val metrics = listOf<Triple<Long?, Int, (() -> Unit)?>>(
    Triple(stats?.postCount, R.string.profile_metric_posts, null),
    Triple(stats?.followingCount, R.string.author_metric_following, onOpenFollowing),
    Triple(stats?.followerCount, R.string.author_metric_followers, onOpenFollowers),
    Triple(stats?.likeCount, R.string.profile_metric_interactions, null),
  )
  // The outer row is clickable only when stats failed to load, meaning not loading and no stats.
  // This also makes the gaps between counters trigger a retry.
  Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 18.dp)
        .clickable(enabled = !isLoading && stats == null, onClick = onRetry),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Each counter is enabled when not loading and either it has an action or stats are missing.
    // The click runs the action, falling back to onRetry. For example, with stats present, tapping
    // posts does nothing; with stats missing, tapping followers retries instead of navigating.
    metrics.forEachIndexed { index, (value, labelRes, action) ->
      Row(
        modifier = Modifier
            .clickable(
              enabled = !isLoading && (action != null || stats == null),
              onClick = action ?: onRetry,
            )
            .weight(1f)
            .height(48.dp),
        horizontalArrangement = Arrangement.spacedBy(
          3.dp,
          if (index == metrics.lastIndex) Alignment.End else Alignment.Start,
        ),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // A missing value shows an em dash instead of 0, so an unloaded count is not mistaken for
        // zero.
        val valueText = value?.let { formatProfileMetric(it) } ?: "\u2014"
        Text(
          text = valueText,
          color = NewAppTheme.colors.contentPrimary,
          fontSize = 15.sp,
          fontWeight = FontWeight.SemiBold,
          lineHeight = 18.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
        Text(
          text = stringResource(labelRes),
          modifier = Modifier.weight(1f, fill = false),
          color = NewAppTheme.colors.contentSecondary,
          fontSize = 11.sp,
          lineHeight = 14.sp,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
      }
    }
  }
}

/**
 * Formats a counter in the current locale. Values below 10,000 are printed whole; larger values
 * are divided by 10,000 and inserted with at most one decimal into a ten-thousand unit string
 * resource.
 */
@Composable
private fun formatProfileMetric(value: Long): String {
  // Example: 9,999 stays "9,999" in an English locale, while 10,000 takes the scaled branch below
  // and becomes "1".
  if (value < 10_000L) {
    return NumberFormat.getIntegerInstance().format(value)
  }
  // With one fraction digit, 12,345 becomes 1.2345 and is printed as "1.2", and 15,000 becomes
  // "1.5". Rounding follows NumberFormat's default mode.
  val formatter = NumberFormat.getNumberInstance().apply { maximumFractionDigits = 1 }
  return stringResource(R.string.profile_metric_ten_thousand, formatter.format(value / 10_000.0))
}

/**
 * Staggered two-column grid for one tab. It chooses among skeleton, retry, empty state and post
 * cards; requests the next page when the last card composes; and logs a card-show event the first
 * time each post becomes visible on the current page.
 */
@Composable
private fun ProfilePostGrid(
  tab: SelfProfileTab,
  content: SelfProfileTabState,
  gridState: LazyStaggeredGridState,
  topPadding: Dp,
  isCurrentPage: Boolean,
  loadFailed: Boolean,
  userId: String,
  onPreparePublish: () -> Unit,
  onLoadMore: () -> Unit,
  onRetry: () -> Unit,
  onPublish: () -> Unit,
  onBrowsePatterns: () -> Unit,
  onPostClick: (PostSummary) -> Unit,
  onRestrictedInteraction: (() -> Unit) -> Unit,
  onLike: (PostSummary) -> Unit,
) {
  // Ids already reported for this tab. Being a LinkedHashSet held by remember, the set lasts as
  // long as this grid stays composed with the same tab, so scrolling back over a card does not log
  // it twice.
  val exposedPostIds = remember(tab) { LinkedHashSet<String>() }
  // The effect restarts when the page becomes current or the post list changes. Returning early
  // for off-screen pages keeps swiped-past tabs from logging exposures.
  LaunchedEffect(gridState, isCurrentPage, content.posts) {
    if (!isCurrentPage) return@LaunchedEffect
    // The snapshotFlow emits whenever the set of visible item keys changes. In the filter, add()
    // runs only for visible posts because of the short-circuit &&, and it returns false for ids
    // already seen, so each post is tracked once.
    snapshotFlow { gridState.layoutInfo.visibleItemsInfo.map { it.key } }
        .collect { visibleKeys ->
          content.posts
              .filter { it.id in visibleKeys && exposedPostIds.add(it.id) }
              .forEach { post ->
                ProfileAnalytics.trackCardShow(userId, post.id, post.author.uid, tab.toContentTab(), AnalyticsContentType.DRAWING)
              }
        }
  }
  LazyVerticalStaggeredGrid(
    columns = StaggeredGridCells.Fixed(2),
    modifier = Modifier.fillMaxSize(),
    state = gridState,
    contentPadding = PaddingValues(
      start = 8.dp,
      top = topPadding,
      end = 8.dp,
      bottom = 15.dp,
    ),
    verticalItemSpacing = 8.dp,
    horizontalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    // The order matters: a loading flag wins over an error, so a retry in progress shows the
    // skeleton, and an error wins over the empty state. All three apply only while the list is
    // empty; once posts exist, they render even if loading or an error is set.
    when {
      content.posts.isEmpty() && content.isLoading -> {
        item(span = StaggeredGridItemSpan.FullLine) { ProfileGridSkeleton() }
      }
      content.posts.isEmpty() && loadFailed -> {
        item(span = StaggeredGridItemSpan.FullLine) {
          ProfileMessageArea {
            Button(onClick = onRetry) {
              Text(text = stringResource(R.string.common_retry))
            }
          }
        }
      }
      // Only the published tab forwards onActionVisible, as the prepare-publish hook; other tabs
      // get a no-op.
      content.posts.isEmpty() -> {
        item(span = StaggeredGridItemSpan.FullLine) {
          ProfileEmptyState(
            tab = tab,
            isCurrentPage = isCurrentPage,
            onActionVisible = if (tab == SelfProfileTab.PUBLISHED) onPreparePublish else { {} },
            onAction = if (tab == SelfProfileTab.PUBLISHED) onPublish else onBrowsePatterns,
          )
        }
      }
      else -> {
        // Keys are post ids, which keeps card state stable across inserts and lets the exposure
        // tracker above match visible keys to posts.
        itemsIndexed(items = content.posts, key = { _, post -> post.id }) { index, post ->
          if (index == content.posts.lastIndex) {
            // This is keyed by the last post's id, so it fires when the final card first composes.
            // It fires again only after a new page changes which post is last, not on every
            // recomposition.
            LaunchedEffect(post.id) { onLoadMore() }
          }
          // Likes pass through onRestrictedInteraction, which decides whether the toggle is
          // allowed to run.
          CommunityPostCard(
            post = post,
            onPostClick = { onPostClick(post) },
            onAuthorClick = null,
            onLikeClick = { onRestrictedInteraction { onLike(post) } },
            newStyle = true,
          )
        }
      }
    }
  }
}

/**
 * Rounded grey shortcut tile with an icon and a title. It fills the size the parent row gives it,
 * so the 43dp row height and weight control its bounds.
 */
@Composable
private fun ProfileQuickAction(
  iconRes: Int,
  title: String,
  onClick: () -> Unit,
  modifier: Modifier,
) {
  Row(
    modifier = modifier
        .fillMaxSize()
        .clip(RoundedCornerShape(10.dp))
        .background(Color(0xFFF0F0F0))
        .clickable(onClick = onClick)
        .padding(horizontal = 14.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Image(
      painter = painterResource(iconRes),
      contentDescription = null,
      modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(7.dp))
    Text(
      text = title,
      color = Color.Black,
      fontSize = 13.sp,
      fontWeight = FontWeight.Medium,
      lineHeight = 18.sp,
    )
  }
}

/**
 * Two equal-width shortcut tiles, each given weight 1, for generation history and the warehouse.
 */
@Composable
private fun ProfileQuickActions(
  onGenerationHistory: () -> Unit,
  onWarehouse: () -> Unit,
  modifier: Modifier,
) {
  Row(
    modifier = modifier.height(43.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.Top,
  ) {
    ProfileQuickAction(
      iconRes = R.drawable.ic_profile_generation_history_fill,
      title = stringResource(R.string.profile_generation_history),
      onClick = onGenerationHistory,
      modifier = Modifier.weight(1f),
    )
    ProfileQuickAction(
      iconRes = R.drawable.ic_profile_warehouse_fill,
      title = stringResource(R.string.profile_my_bean_warehouse),
      onClick = onWarehouse,
      modifier = Modifier.weight(1f),
    )
  }
}

/**
 * Entry point of the screen. A logged-out or blank-id session gets only a login button. Otherwise
 * it builds the per-user view model, syncs pager and tab, drives header collapse from the visible
 * grid, and runs the share flow. State remembered with userId as the key is reset when the
 * signed-in user changes.
 */
@Suppress("UNUSED_VARIABLE")
@OptIn(ExperimentalLayoutApi::class)
@Composable
public fun ProfileScreen(
  createViewModelFactory: (String) -> ViewModelProvider.Factory,
  session: AccountUiState,
  hasCard: Boolean?,
  expiresAt: Long?,
  onOpenDrawer: () -> Unit,
  onLogin: () -> Unit,
  onOpenProfile: () -> Unit,
  onOpenFollowing: () -> Unit,
  onOpenFollowers: () -> Unit,
  onOpenPoints: () -> Unit,
  onOpenGenerationHistory: () -> Unit,
  onOpenWarehouse: () -> Unit,
  onOpenMembership: () -> Unit,
  onPreparePublish: () -> Unit,
  onPublish: () -> Unit,
  onBrowsePatterns: () -> Unit,
  onRestrictedShare: (() -> Unit) -> Unit,
  shareHost: ShareCardHolder,
  onPostClick: (PostSummary, () -> Unit) -> Unit,
  onRestrictedInteraction: (() -> Unit) -> Unit,
  modifier: Modifier,
) {
  val userId = session.userId
  // Both checks are needed: a session can be marked logged in and still carry a blank id, and a
  // blank id would build a shared view model key.
  if (!session.loggedIn || userId.isBlank()) {
    Box(
      modifier = modifier
          .fillMaxSize()
          .testTag("profile_screen_logged_out"),
      contentAlignment = Alignment.Center,
    ) {
      Button(onClick = onLogin) {
        Text(text = stringResource(R.string.profile_membership_card_subscribe))
      }
    }
    return
  }
  // The factory is rebuilt only when the user id changes, so recompositions reuse the same factory
  // instance.
  val viewModelFactory = remember(userId) {
    createViewModelFactory(userId)
  }
  // The key embeds the user id, so each account gets its own view model instance instead of
  // reusing another account's state.
  val viewModel: SelfProfileViewModel = viewModel(
    key = "self-profile-$userId",
    factory = viewModelFactory,
  )
  val uiState by viewModel.state.collectAsState()
  // The balance is used only when it belongs to this account and the result is Success; a stale
  // balance from another account, or a failure, shows as null.
  val myBeanBalance = (SubscriptionManager.balanceStateFlow.collectAsState().value
      ?.takeIf { it.accountId == userId }
      ?.result as? BalanceResult.Success)?.balance
  // The balance is refreshed on every resume, for example after returning from the points screen.
  LifecycleResumeEffect(session.userId) {
    SubscriptionManager.refreshBalance()
    onPauseOrDispose { }
  }
  val postClickAnchor = remember(userId) { PostClickAnchor(null) }
  val resources = LocalResources.current
  // The toast fires whenever the error text changes to a non-null value. The same message repeated
  // without changing in between does not show again.
  val toastText = uiState.interactionError?.asString()
  LaunchedEffect(toastText) {
    if (toastText != null) {
      viewModel.showToast(toastText)
    }
  }
  val errorText = uiState.refreshError?.asString()
  LaunchedEffect(errorText) {
    if (errorText != null) {
      viewModel.showError(errorText)
    }
  }
  // These share-flow states are keyed by user id, so a user switch starts with no dialog, no
  // pending card and a fresh counter.
  val isSharePreviewVisible = remember(userId) { mutableStateOf(false) }
  val pendingShareCard = remember(userId) { mutableStateOf<ProfileShareContent?>(null) }
  val isSharePreparing = remember(userId) { mutableStateOf(false) }
  val requestSequence = remember(userId) { mutableStateOf(0) }
  val shareSnackbarJob = remember(userId) { mutableStateOf<Job?>(null) }
  // rememberUpdatedState lets the dispose callback below see the latest job, not the one captured
  // when the effect started.
  val latestShareJob = rememberUpdatedState(shareSnackbarJob.value)
  // When this user's screen leaves composition, or the user id changes, any in-flight share
  // preparation is cancelled.
  DisposableEffect(userId) {
    onDispose { latestShareJob.value?.cancel() }
  }
  // Each tab has its own grid state, so scroll positions survive swiping between pages. The three
  // entries match the three SelfProfileTab values handled by the exhaustive when expressions
  // below.
  val gridStates = listOf(
    rememberLazyStaggeredGridState(),
    rememberLazyStaggeredGridState(),
    rememberLazyStaggeredGridState(),
  )
  val tabs = SelfProfileTab.entries
  val selectedIndex = tabs.indexOf(uiState.selectedTab)
  // The initial page is the view model's selected tab, so a recreated screen opens on the tab it
  // last showed.
  val pagerState = rememberPagerState(initialPage = selectedIndex) { tabs.size }
  val currentGridState = gridStates[selectedIndex]
  // When the selection changes from a tab tap, the pager animates to it. The guard skips pages
  // that are already current, which avoids a loop with the effect below.
  LaunchedEffect(selectedIndex) {
    if (pagerState.currentPage != selectedIndex) {
      pagerState.animateScrollToPage(selectedIndex)
    }
  }
  // Updates the selected tab in state when the pager settles on another page, for example after a
  // swipe.
  LaunchedEffect(pagerState.settledPage) {
    // The guard stops the view model from being told about the tab it already holds.
    if (pagerState.settledPage != selectedIndex) {
      viewModel.selectTab(tabs[pagerState.settledPage])
    }
  }
  val density = LocalDensity.current
  val statusBarTop = WindowInsets.statusBarsIgnoringVisibility.asPaddingValues().calculateTopPadding()
  val tabBarHeightState = remember { mutableStateOf(tabBarHeight) }
  // The header height is the status bar plus 322dp. The collapsed height is the status bar plus
  // 49dp, so the collapse range is 273dp whatever the inset; at density 3 that is 819px.
  val headerContentHeight = statusBarTop + membershipCardOffset + membershipCardHeight + topSpacing
  val collapsedHeight = collapsedHeaderHeight + statusBarTop
  val collapseRangePx = with(density) { (headerContentHeight - collapsedHeight).toPx() }
  // The callback reports the scroll distance of the current tab's grid. Once the first item has
  // scrolled off, it returns Float.MAX_VALUE, a value beyond any collapse range, so a deep scroll
  // reads as fully collapsed.
  val collapseState = rememberCollapsingHeaderState(collapseRangePx) {
    if (currentGridState.firstVisibleItemIndex > 0) {
      Float.MAX_VALUE
    } else {
      currentGridState.firstVisibleItemScrollOffset.toFloat()
    }
  }

  Box(
    modifier = modifier
        .fillMaxSize()
        .background(screenBackground)
        .testTag("profile_screen"),
    contentAlignment = Alignment.TopStart,
  ) {
    // Pull-to-refresh wraps the pager and receives the selected tab's loading flag along with the
    // refresh state.
    AppPullToRefresh(
      uiState.isRefreshing,
      viewModel::refresh,
      Modifier
          .fillMaxSize()
          .background(Color.White),
      uiState.postsForTab(uiState.selectedTab).isLoading,
      false,
    ) {
      Box(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
          state = pagerState,
          modifier = Modifier.fillMaxSize(),
        ) { page ->
          val tab = tabs[page]
          val tabContent = uiState.postsForTab(tab)
          // The top padding is the header height plus the measured tab bar height, so the first
          // row of every grid starts just below the tabs when the header is expanded.
          ProfilePostGrid(
            tab = tab,
            content = tabContent,
            gridState = gridStates[page],
            topPadding = headerContentHeight + tabBarHeightState.value,
            isCurrentPage = pagerState.currentPage == page,
            loadFailed = tabContent.error != null,
            userId = session.userId,
            onPreparePublish = onPreparePublish,
            onLoadMore = { viewModel.loadMore(tab) },
            onRetry = { viewModel.retry(tab) },
            onPublish = onPublish,
            onBrowsePatterns = onBrowsePatterns,
            onPostClick = { post ->
              onPostClick(post) { postClickAnchor.postId = post.id }
            },
            onRestrictedInteraction = onRestrictedInteraction,
            onLike = { post -> viewModel.toggleLike(tab, post) },
          )
        }
        // This is how far the header has moved up in pixels. At progress 0.5 with an 819px range,
        // the header is shifted up about 410px.
        val headerOffsetPx = collapseState.progress * collapseRangePx
        // The header is drawn after the pager, so it covers the grid's top padding area and slides
        // up via the offset as progress grows.
        ProfileHeader(
          session = session,
          bio = uiState.profile?.description.orEmpty(),
          isMember = hasCard,
          expiresAt = expiresAt,
          stats = uiState.stats,
          isStatsLoading = uiState.statsLoading,
          height = headerContentHeight,
          topPadding = statusBarTop,
          onOpenProfile = onOpenProfile,
          onOpenFollowing = onOpenFollowing,
          onOpenFollowers = onOpenFollowers,
          onOpenGenerationHistory = onOpenGenerationHistory,
          onOpenWarehouse = onOpenWarehouse,
          onOpenMembership = onOpenMembership,
          onRetryStats = { viewModel.loadStats() },
          modifier = Modifier.offset { IntOffset(0, -headerOffsetPx.roundToInt()) },
        )
        // The tab bar follows the header's bottom edge. Its measured height feeds back into the
        // grids' top padding.
        ProfileTabs(
          tab = uiState.selectedTab,
          onTabSelected = viewModel::selectTab,
          modifier = Modifier
              .offset {
                // The tab bar starts at the header height and moves up by the same pixel offset.
                // At progress 1 its top sits at the status bar plus 49dp, right under the action
                // bar.
                IntOffset(0, (headerContentHeight.roundToPx() - headerOffsetPx).roundToInt())
              }
              .onSizeChanged { size ->
                tabBarHeightState.value = with(density) { size.height.toDp() }
              },
        )
      }
    }
    // The action bar is drawn last in the box, so it stays above both the header and the tabs.
    HeaderActions(
      onOpenDrawer = { onOpenDrawer() },
      pointsBalance = myBeanBalance,
      onOpenPoints = { onOpenPoints() },
      onShare = { onRestrictedShare {
        // Starting a new share cancels any earlier preparation job and bumps the counter, so that
        // job's late callbacks are ignored.
        shareSnackbarJob.value?.cancel()
        // Each request captures its own id. For example, tapping twice produces ids 1 and 2, and a
        // late reply for id 1 fails the equality check once the counter reads 2.
        val requestId = requestSequence.value + 1
        requestSequence.value = requestId
        pendingShareCard.value = null
        isSharePreparing.value = true
        // Two callbacks are passed: the first takes a message and is handled as a failure that
        // only shows a toast; the second takes the ready card. Both act only if their request is
        // still the newest.
        shareSnackbarJob.value = shareHost.prepareProfileCard(
          session.userId,
          { message ->
            if (requestSequence.value == requestId) {
              isSharePreparing.value = false
              ToastHelper.show(message)
            }
          },
        ) { card ->
          if (requestSequence.value == requestId) {
            // On success the loading overlay is dropped, the card is stored and the preview dialog
            // is opened.
            isSharePreparing.value = false
            pendingShareCard.value = card
            isSharePreviewVisible.value = true
          }
        }
      } },
      collapseState = collapseState,
      statusBarTop = statusBarTop,
      headerHeight = collapsedHeight,
      modifier = Modifier.align(Alignment.TopCenter),
    )
  }
  // The dialog needs both the visible flag and a card, so it never opens empty.
  if (isSharePreviewVisible.value && pendingShareCard.value != null) {
    SharePreviewDialog(
      {
        // The card is read before clearing, because clearPendingRequest sets it to null.
        val card = pendingShareCard.value
        clearPendingRequest(
          requestSequence,
          shareSnackbarJob,
          pendingShareCard,
          isSharePreparing,
          isSharePreviewVisible,
        )
        if (card != null) {
          shareHost.share(card)
        }
      },
      {
        clearPendingRequest(
          requestSequence,
          shareSnackbarJob,
          pendingShareCard,
          isSharePreparing,
          isSharePreviewVisible,
        )
      },
    )
  }
  // A blocking overlay covers the screen while a share card is being prepared.
  BlockingLoadingOverlay(isSharePreparing.value)
}

/**
 * Resets the share flow after the dialog is confirmed or dismissed. Bumping the counter first
 * invalidates any callback still in flight, then the job is cancelled and every share flag is
 * cleared.
 */
private fun clearPendingRequest(
  requestSequence: MutableState<Int>,
  shareSnackbarJob: MutableState<Job?>,
  pendingShareCard: MutableState<ProfileShareContent?>,
  isSharePreparing: MutableState<Boolean>,
  isSharePreviewVisible: MutableState<Boolean>,
) {
  requestSequence.value += 1
  shareSnackbarJob.value?.cancel()
  shareSnackbarJob.value = null
  pendingShareCard.value = null
  isSharePreparing.value = false
  isSharePreviewVisible.value = false
}

/**
 * Single tab label, coloured and semi-bold when selected. It enforces a minimum touch size so that
 * short labels stay easy to tap.
 */
@Composable
private fun ProfileTab(
  tab: SelfProfileTab,
  selected: Boolean,
  onClick: () -> Unit,
) {
  Box(
    modifier = Modifier
        .widthIn(min = if (tab == SelfProfileTab.COLLECTIONS) 77.dp else 76.dp)
        .heightIn(min = 25.dp)
        .clickable(onClick = onClick),
    contentAlignment = Alignment.Center,
  ) {
    Text(
      text = when (tab) {
        SelfProfileTab.PUBLISHED -> stringResource(R.string.profile_tab_published)
        SelfProfileTab.COLLECTIONS -> stringResource(R.string.profile_tab_collections)
        SelfProfileTab.LIKED -> stringResource(R.string.profile_tab_liked)
      },
      color = if (selected) Color(0xFF0C81FF) else secondaryTextColor,
      fontSize = 13.sp,
      fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
      lineHeight = 20.sp,
      maxLines = 1,
    )
  }
}

/**
 * Tab bar listing every SelfProfileTab in declaration order, centred with 10dp gaps. Its white
 * background hides grid content that scrolls beneath it.
 */
@Composable
internal fun ProfileTabs(
  tab: SelfProfileTab,
  onTabSelected: (SelfProfileTab) -> Unit,
  modifier: Modifier,
) {
  Box(
    modifier = modifier
        .fillMaxWidth()
        .heightIn(min = tabBarHeight)
        .background(Color.White),
    contentAlignment = Alignment.TopCenter,
  ) {
    Row(
      modifier = Modifier
          .fillMaxWidth()
          .heightIn(min = tabBarHeight),
      horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Selecting a tab only reports it upward; the highlight changes when the caller passes the
      // new tab back in.
      SelfProfileTab.entries.forEach { item ->
        ProfileTab(
          tab = item,
          selected = item == tab,
          onClick = { onTabSelected(item) },
        )
      }
    }
  }
}
