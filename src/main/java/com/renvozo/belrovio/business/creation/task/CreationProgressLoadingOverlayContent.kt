/*
 * Builds the content of a loading overlay for a creation in progress: an icon, a label, a rounded
 * progress bar with a percentage line, and a "view later" outlined button beneath. The caller
 * supplies the animated progress and the button's visibility state, and both are read inside the
 * returned lambda. Three equally weighted spacers split the free height into equal gaps above the
 * content block, between it and the button slot, and below the slot.
 */
package com.renvozo.belrovio.business.creation.task

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.renvozo.belrovio.R
import kotlin.math.roundToInt

/**
 * Returns a BoxScope lambda rather than drawing directly. Because progress.value and
 * showViewLater.value are read when the lambda composes, changes to either recompose the bar, the
 * percentage and the button without rebuilding the lambda. The function only reads showViewLater
 * and never writes it.
 */
fun creationProgressLoadingOverlayContent(
    iconRes: Int,
    label: String,
    progress: Animatable<Float, AnimationVector1D>,
    viewLaterEnabled: Boolean,
    completed: Boolean,
    onViewLaterClick: () -> Unit,
    showViewLater: MutableState<Boolean>,
): @Composable BoxScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the ones after the content and after the button slot all have weight 1f,
        // so they share the leftover height equally.
        Spacer(modifier = Modifier.weight(1f))
        Column(
            modifier = Modifier.width(204.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(60.dp),
                tint = Color.Unspecified,
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = label,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 34.sp,
            )
            Spacer(modifier = Modifier.height(13.dp))
            // The value is clamped because fillMaxWidth needs a fraction between 0 and 1. For
            // example, an overshoot to 1.05 draws a full bar and 1.0 is used.
            val p = progress.value.coerceIn(0f, 1f)
            // This is the track: full width of the 204dp column, 8dp tall, half-transparent white.
            // It also reports the progress range to accessibility services.
            Box(
                modifier = Modifier
                    .then(Modifier.fillMaxWidth().height(8.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color.White.copy(alpha = 0.5f))
                    .semantics { progressBarRangeInfo = ProgressBarRangeInfo(progress.value, 0f..1f) },
            ) {
                // This is the filled part, p times the track width. For example, p = 0.25 gives
                // 0.25 × 204dp = 51dp, drawn from the start edge in CardBackgroundColor.
                Box(
                    modifier = Modifier
                        .then(Modifier.fillMaxWidth(p).height(8.dp))
                        .clip(RoundedCornerShape(20.dp))
                        .background(CardBackgroundColor),
                )
            }
            Spacer(modifier = Modifier.height(5.dp))
            // The percentage is rounded to the nearest integer. For example, 0.456 becomes 45.6
            // and then 46.
            Text(
                text = stringResource(
                    id = R.string.creation_generation_progress,
                    (progress.value * 100).roundToInt(),
                ),
                color = Color(0xFFBBBBBB),
                fontSize = 10.sp,
                lineHeight = 14.sp,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        // The 128×30dp slot is laid out whether or not the button is shown, so the bar and label
        // above never shift when the button appears or hides.
        Box(
            modifier = Modifier.width(128.dp).height(30.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The button shows only when the feature is enabled, the shared state allows it and
            // the creation is not completed. Completing hides it even if showViewLater is still
            // true.
            if (viewLaterEnabled && showViewLater.value && !completed) {
                Box(
                    modifier = Modifier
                        .then(Modifier.fillMaxSize())
                        .border(
                            width = 1.dp,
                            color = Color.White.copy(alpha = 0.65f),
                            shape = RoundedCornerShape(15.dp),
                        )
                        .clickable(onClick = onViewLaterClick),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(id = R.string.creation_generation_view_later),
                        color = Color.White,
                        fontSize = 12.sp,
                        lineHeight = 16.sp,
                    )
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}
