package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.model.PatternUnlockType
import com.renvozo.belrovio.foundation.style.NewAppTheme
import model.PatternStats
import community.model.PostDetail

@Composable
fun PatternActionButton(
    detail: PostDetail,
    isEntered: Boolean,
    isUnlocking: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(22.dp)
    // An entered pattern is treated like an unlocked one, even if the detail still reports it as
    // locked.
    val canEnter = isEntered || detail.unlocked
    // No cost is shown while unlocking or once the pattern can be entered. Free patterns show the
    // free label instead of a point count.
    val unlockCost = if (isUnlocking || canEnter) {
        null
    } else if (detail.unlockType == PatternUnlockType.FREE) {
        stringResource(R.string.detail_pattern_unlock_free)
    } else {
        stringResource(R.string.detail_pattern_unlock_points, detail.requiredPoints)
    }
    val buttonText = stringResource(
        when {
            // Unlocking is checked first so the spinner label wins even if the pattern already
            // counts as enterable.
            isUnlocking -> R.string.detail_pattern_unlocking
            canEnter -> R.string.detail_pattern_enter
            else -> R.string.detail_pattern_unlock_action
        }
    )
    // Paid unlocks also announce their point cost to accessibility services.
    val accessibleText = if (isUnlocking) {
        buttonText
    } else if (canEnter || detail.unlockType == PatternUnlockType.FREE) {
        buttonText
    } else {
        stringResource(
            R.string.detail_pattern_unlock_points_description,
            detail.requiredPoints,
            buttonText
        )
    }
    // The 48dp-tall touch box wraps a 44dp pill, leaving 2dp of tappable margin above and below.
    // Clicks are disabled while unlocking so repeated taps cannot start a second unlock.
    Box(
        modifier = Modifier
            .size(141.dp, 48.dp)
            .semantics {
                contentDescription = accessibleText
            }
            .clickable(
                enabled = !isUnlocking,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(shape)
                .background(Color(0xFF0099FF))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isUnlocking) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }
            unlockCost?.let {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only coin unlocks get the coin icon; other paid types show the cost text
                    // alone. The icon has no description because the cost is already announced
                    // through the button's semantics.
                    if (detail.unlockType == PatternUnlockType.COIN) {
                        Icon(
                            painter = painterResource(R.drawable.ic_unlock_coin),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.White
                        )
                    }
                    Text(
                        it,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                        maxLines = 1
                    )
                }
            }
            Text(
                buttonText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Shows bead and color counts, then one circular swatch per palette entry.
 */
@Composable
fun PatternSummary(summary: PatternStats) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        val colors = NewAppTheme.colors
        Text(
            stringResource(
                R.string.detail_pattern_summary,
                summary.beadCount,
                summary.colorCount
            ),
            color = colors.contentPrimary,
            fontSize = 13.sp
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keys come from swatch ids, so ids must be unique within the palette; a duplicate key
            // makes the lazy list throw.
            items(
                count = summary.palette.size,
                key = { index -> summary.palette[index].id }
            ) { index ->
                val swatch = summary.palette[index]
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .semantics {
                            // The swatch is drawn with no text, so its display code is the only
                            // label screen readers get.
                            contentDescription = swatch.displayCode
                        }
                        .clip(CircleShape)
                        .background(Color(swatch.red, swatch.green, swatch.blue))
                )
            }
        }
    }
}
