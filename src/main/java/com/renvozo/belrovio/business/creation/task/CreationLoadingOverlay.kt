/*
 * Full-screen overlays that centre a fixed-size rounded card over the screen: the plain one shows
 * a spinner with a message, the progress one animates a bar. In the progress overlay, one
 * Animatable moves through two linear stages toward 0.9 and then runs to 1 once completed becomes
 * true, after which onCompletionPresented is called. A separate ten-second timer sets the flag
 * handed on as showViewLater. Both overlays draw their card through CreationLoadingCard.
 */
package com.renvozo.belrovio.business.creation.task

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.foundation.ext.consumeAllPointerInput
import kotlinx.coroutines.delay

internal val CardBackgroundColor = Color(0xE0272733)

private val CardShadowColor = Color(0x66366394)

private val ProgressBrush = Brush.horizontalGradient(
  colors = listOf(
    Color(0x4D0099FF),
    Color(0xFF0099FF),
    Color(0xFF0099FF)
  )
)

@Composable
fun CreationLoadingOverlay(
  message: String
) {
  Box(
    modifier = Modifier
      .fillMaxSize()
      .consumeAllPointerInput(),
    contentAlignment = Alignment.Center
  ) {
    CreationLoadingCard {
      CreationLoadingMessage(message = message)
    }
  }
}

@Composable
fun CreationProgressLoadingOverlay(
  message: String,
  iconRes: Int,
  completed: Boolean,
  timing: CreationProgressTiming,
  viewLaterEnabled: Boolean,
  onViewLater: () -> Unit,
  onCompletionPresented: () -> Unit
) {
  // remember keeps one Animatable across recompositions, so the staged effect and the completion
  // effect drive the same value.
  val progress = remember { Animatable(0f) }
  // Lets the completion effect call the newest callback without restarting when the caller passes
  // a new lambda.
  val latestOnCompletionPresented = rememberUpdatedState(onCompletionPresented)
  val laterDelayFinished = remember { mutableStateOf(false) }
  // Keyed on Unit, so it runs once while the overlay stays composed. For example, with
  // firstStageProgress 0.5 the bar goes 0 to 0.5 over firstStageDurationMillis, then 0.5 to 0.9
  // over 5 s, and holds at 0.9 until completion.
  LaunchedEffect(Unit) {
    progress.animateTo(
      targetValue = timing.firstStageProgress,
      animationSpec = tween(
        durationMillis = timing.firstStageDurationMillis,
        easing = LinearEasing
      )
    )
    progress.animateTo(
      targetValue = 0.9f,
      animationSpec = tween(durationMillis = 5_000, easing = LinearEasing)
    )
  }
  LaunchedEffect(Unit) {
    // The timer runs whether or not the work has completed.
    delay(10_000)
    laterDelayFinished.value = true
  }
  // Keyed on completed, so it restarts on each change; while completed is false it returns at
  // once.
  LaunchedEffect(completed) {
    if (!completed) return@LaunchedEffect
    // A new animateTo on the same Animatable cancels the staged animation still running, so the
    // bar goes from wherever it stands to 1 in 150 ms.
    progress.animateTo(
      targetValue = 1f,
      animationSpec = tween(durationMillis = 150, easing = LinearEasing)
    )
    // Holds the full bar on screen for another 150 ms before handing off.
    delay(150)
    latestOnCompletionPresented.value.invoke()
  }
  Box(
    modifier = Modifier
      .fillMaxSize()
      .consumeAllPointerInput(),
    contentAlignment = Alignment.Center
  ) {
    // progress and laterDelayFinished are passed as state holders rather than read values, so
    // changes to them are read where they are used.
    CreationLoadingCard(
      creationProgressLoadingOverlayContent(
        iconRes = iconRes,
        label = message,
        progress = progress,
        viewLaterEnabled = viewLaterEnabled,
        completed = completed,
        onViewLaterClick = onViewLater,
        showViewLater = laterDelayFinished
      )
    )
  }
}

@Composable
internal fun CreationLoadingCard(content: @Composable BoxScope.() -> Unit) {
  // The shadow is applied before the clip so it falls outside the rounded shape. The background
  // comes after the clip, so it stays inside the 15 dp corners.
  Box(
    modifier = Modifier
      .size(width = 256.dp, height = 272.dp)
      .shadow(
        elevation = 20.dp,
        shape = RoundedCornerShape(15.dp),
        ambientColor = CardShadowColor,
        spotColor = CardShadowColor
      )
      .clip(RoundedCornerShape(15.dp))
      .background(CardBackgroundColor),
    contentAlignment = Alignment.TopStart,
    content = content
  )
}

/** The plain overlay's message under a spinner, centred in the card. */
@Composable
private fun BoxScope.CreationLoadingMessage(message: String) {
  Column(
    modifier = Modifier.align(Alignment.Center),
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    CircularProgressIndicator(color = Color.White)
    Spacer(modifier = Modifier.height(16.dp))
    Text(text = message, color = Color.White, fontSize = 16.sp)
  }
}
