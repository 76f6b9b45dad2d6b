/*
 * Renders one feed card for a PostSummary: an image area held at a fixed aspect ratio, a title of
 * at most two lines, and a footer with the author on the left and the like count on the right. The
 * newStyle flag switches shape, background, text colors, title spacing and the default image ratio
 * between NewAppTheme and AppTheme values. The whole card calls onPostClick, while the author row
 * (only when its callback is non-null) and the like row carry their own clickable modifiers nested
 * inside it. The like count is shortened by toCompactCount before display.
 */
package community.feed.card

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.AppTheme
import com.renvozo.belrovio.foundation.style.NewAppTheme
import community.model.PostSummary

val DefaultColor = Color(0xFF8B8B8B)
val AvatarPlaceholderColor = Color(0xFFD9D9D9)
/**
 * Used as the like icon tint whenever the post is liked, in either style.
 */
val LikedColor = Color(0xFFFF5A5F)

/**
 * The imageAspectRatio default reads newStyle, so callers that pass only newStyle still get the
 * matching ratio.
 */
@Composable
fun CommunityPostCard(
    post: PostSummary,
    onPostClick: () -> Unit,
    onAuthorClick: (() -> Unit)?,
    onLikeClick: () -> Unit,
    newStyle: Boolean = false,
    imageAspectRatio: Float = if (newStyle) 0.96132594f else 0.75206614f,
) {
    val shape = if (newStyle) NewAppTheme.shapes.small else RoundedCornerShape(4.dp)
    val backgroundColor = if (newStyle) NewAppTheme.colors.backgroundPrimary else AppTheme.colors.backgroundPrimary
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(backgroundColor)
            .clickable(onClick = onPostClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Because aspectRatio fixes the height from the full width, the image content receives
        // bounded constraints from this box.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(imageAspectRatio),
        ) {
            // The value returned for the post is invoked with this BoxWithConstraints scope as its
            // receiver, so it can size itself from the box's maxWidth and maxHeight.
            CommunityPostImage(post).invoke(this)
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(if (newStyle) 2.dp else 4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = post.title,
                color = if (newStyle) NewAppTheme.colors.contentPrimary else AppTheme.colors.contentPrimary,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight makes the author side take all width the like row does not need, so a
                // long nickname is ellipsized instead of pushing the count off the card.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                ) {
                    AuthorSummary(post = post, onClick = onAuthorClick, newStyle = newStyle)
                }
                // Tapping the heart or the count calls onLikeClick rather than opening the post.
                Row(
                    modifier = Modifier.clickable(onClick = onLikeClick),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Icon(
                        painter = painterResource(
                            if (post.liked) com.renvozo.belrovio.R.drawable.ic_detail_like_selected
                            else com.renvozo.belrovio.R.drawable.ic_detail_like,
                        ),
                        contentDescription = stringResource(com.renvozo.belrovio.R.string.common_like),
                        modifier = Modifier.size(12.dp),
                        tint = when {
                            // Liked is checked first, so a liked post shows the like color even in
                            // the new style.
                            post.liked -> LikedColor
                            newStyle -> NewAppTheme.colors.contentSecondary
                            else -> DefaultColor
                        },
                    )
                    Text(
                        text = post.likeCount.toCompactCount(),
                        color = if (newStyle) NewAppTheme.colors.contentSecondary else DefaultColor,
                        fontSize = 10.sp,
                        lineHeight = 20.sp,
                    )
                }
            }
        }
    }
}

@Composable
fun AuthorSummary(
    post: PostSummary,
    onClick: (() -> Unit)?,
    newStyle: Boolean,
) {
    // With a null onClick no clickable is added, and a tap on the author reaches the card's
    // onPostClick.
    Row(
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // The placeholder background is drawn inside the circular clip, so a grey circle shows
        // while the avatar loads or if it fails.
        AsyncImage(
            model = post.author.avatarUrl,
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(AvatarPlaceholderColor),
            contentScale = ContentScale.Crop,
        )
        Text(
            text = post.author.nickname,
            color = if (newStyle) NewAppTheme.colors.contentSecondary else DefaultColor,
            fontSize = 10.sp,
            lineHeight = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

// Plain number below 1000, one decimal in thousands below 10000, whole ten-thousands above.
@Composable
private fun Long.toCompactCount(): String = when {
    this < 1000L -> toString()
    // The count is divided by 100 in Long arithmetic before the division by 10.0, so the decimal
    // is cut off, not rounded: 1299 becomes 12, then 1.2.
    this < 10000L -> stringResource(R.string.community_count_thousand, this / 100 / 10.0)
    else -> stringResource(R.string.community_count_ten_thousand, this / 10000)
}
