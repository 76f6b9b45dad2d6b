/*
 * Shows a list of image URLs as a full-screen, swipeable, pinch-zoomable preview over a black
 * backdrop that fades and scales in and out. FullscreenImagePreview drops blank URLs and owns the
 * pager, the enter/exit transition and dismissal, handing each page to ZoomablePreviewImage, which
 * keeps its own zoom and pan state. Pan is bounded by calculateMaxOffset and clampOffset.
 * Horizontal movement a zoomed image cannot absorb, plus a release velocity, goes out through a
 * nested-scroll dispatcher. Dismissal hides the content first and calls onDismiss only after the
 * 200 ms fade.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollDispatcher
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sign
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun FullscreenImagePreview(
  images: List<String>,
  startIndex: Int,
  title: String? = null,
  onDismiss: () -> Unit,
) {
  val validImages = remember(images) { images.filter { it.isNotBlank() } }
  // Returning early draws nothing and never calls onDismiss, so a caller passing only blank URLs
  // has to close the preview itself.
  if (validImages.isEmpty()) return

  // startIndex indexes validImages and is clamped, so 7 with three valid images opens page 2;
  // blank entries removed before it shift the position.
  val pagerState = rememberPagerState(
    initialPage = startIndex.coerceIn(0, validImages.lastIndex),
    pageCount = { validImages.size },
  )
  val scope = rememberCoroutineScope()
  var visible by remember { mutableStateOf(false) }
  var dismissing by remember { mutableStateOf(false) }
  val transition by animateFloatAsState(
    targetValue = if (visible) 1f else 0f,
    animationSpec = tween(200),
    label = "fullscreen-preview",
  )

  // Counts this preview as open until it leaves composition.
  LaunchedEffect(Unit) {
    // visible starts false and flips only here, so the first frames animate transition from 0 up
    // to 1.
    visible = true
    PointsBalanceState.balanceCounter.intValue++
    try {
      // Suspending until cancellation makes the finally block run once when the preview leaves
      // composition, pairing each increment with one decrement that cannot go below zero.
      awaitCancellation()
    } finally {
      PointsBalanceState.balanceCounter.intValue =
          (PointsBalanceState.balanceCounter.intValue - 1).coerceAtLeast(0)
    }
  }

  // The dismissing flag makes repeated back presses or taps launch onDismiss at most once. The 200
  // ms delay equals the tween length, so the fade-out finishes first.
  fun dismissWithAnimation() {
    if (!dismissing) {
      dismissing = true
      visible = false
      scope.launch {
        delay(200.milliseconds)
        onDismiss()
      }
    }
  }

  BackHandler(enabled = true) {
    dismissWithAnimation()
  }

  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black.copy(alpha = transition)),
  ) {
    HorizontalPager(
      state = pagerState,
      modifier = Modifier
        .fillMaxSize()
        .graphicsLayer {
          // The pager is at 1.04 scale when transition is 0 and 1.0 when it is 1, so it settles
          // inward while fading in and swells slightly while fading out.
          val scaleFactor = 1f + (0.04f * (1f - transition))
          scaleX = scaleFactor
          scaleY = scaleFactor
          alpha = transition
        },
    ) { page ->
      ZoomablePreviewImage(
        imageUrl = validImages[page],
        title = title ?: "Image Preview",
        isActive = page == pagerState.currentPage,
      )
    }

    IconButton(
      onClick = ::dismissWithAnimation,
      modifier = Modifier
        .align(Alignment.TopEnd)
        .statusBarsPadding()
        .padding(8.dp)
        .graphicsLayer {
          // The close button grows from 0.9 to 1.0 scale as transition rises.
          val scaleFactor = 0.9f + (0.1f * transition)
          scaleX = scaleFactor
          scaleY = scaleFactor
        },
    ) {
      Icon(Icons.Filled.Close, contentDescription = "返回", tint = Color.White)
    }

    // The counter appears only for two or more images and is 1-based, e.g. "2/5" on the second of
    // five.
    if (validImages.size > 1) {
      Text(
        text = "${pagerState.currentPage + 1}/${validImages.size}",
        modifier = Modifier
          .align(Alignment.BottomCenter)
          .navigationBarsPadding()
          .padding(bottom = 16.dp)
          .graphicsLayer { alpha = transition },
        color = Color.White,
      )
    }
  }
}

@Composable
internal fun ZoomablePreviewImage(
  imageUrl: String,
  title: String,
  isActive: Boolean,
) {
  val context = LocalContext.current
  // Zoom, pan and size state are keyed on imageUrl, so a new URL in the same page slot starts
  // unzoomed with unknown sizes.
  val scale = remember(imageUrl) { mutableFloatStateOf(1f) }
  val offset = remember(imageUrl) { mutableStateOf(Offset.Zero) }
  var viewportSize by remember(imageUrl) { mutableStateOf(IntSize.Zero) }
  var intrinsicSize by remember(imageUrl) { mutableStateOf(Size.Unspecified) }
  val nestedScrollDispatcher = remember { NestedScrollDispatcher() }
  // This connection consumes nothing; it only attaches the dispatcher so leftover pan and flings
  // reach the enclosing scrollable.
  val connection = remember { object : NestedScrollConnection {} }
  // Only the active page requests the image at original size; other pages pass the bare URL
  // string.
  val model = remember(imageUrl, context, isActive) {
    if (isActive) {
      ImageRequest.Builder(context)
          .data(imageUrl)
          .size(coil3.size.Size.ORIGINAL)
          .build()
    } else {
      imageUrl
    }
  }

  // Leaving the active page resets zoom and pan, so swiping back shows the fitted image again.
  LaunchedEffect(isActive) {
    if (!isActive) {
      scale.floatValue = 1f
      offset.value = Offset.Zero
    }
  }
  val gestureModifier = Modifier
    .fillMaxSize()
    .onSizeChanged {
      viewportSize = it
    }
    .nestedScroll(connection, nestedScrollDispatcher)
    .pointerInput(imageUrl, viewportSize, intrinsicSize) {
      while (true) {
        val flingVelocity = awaitPointerEventScope {
          // requireUnconsumed = false lets a gesture start even when another handler already
          // consumed the down event.
          val down = awaitFirstDown(requireUnconsumed = false)
          val velocityTracker = VelocityTracker()
          velocityTracker.addPosition(down.uptimeMillis, down.position)
          var sawMultiTouch = false
          var sawHorizontalDrag = false
          var horizontalDirection = 0f
          var event = awaitPointerEvent()
          while (true) {
            event.changes.firstOrNull()?.let { change ->
              velocityTracker.addPosition(change.uptimeMillis, change.position)
            }

            if (event.changes.count { it.pressed } > 1) sawMultiTouch = true
            // After two fingers are seen, zoom and pan apply for the rest of the gesture. One
            // finger pans only while zoomed; at scale 1 its events stay unconsumed for the pager.
            if (sawMultiTouch || scale.floatValue > 1f) {
              val zoom = event.calculateZoom()
              val pan = event.calculatePan()
              // Scale stays within 1 to 5; scale 4 with a 1.5 pinch gives 5, not 6.
              val newScale = (scale.floatValue * zoom).coerceIn(1f, 5f)
              val maxOffset = calculateMaxOffset(
                currentScale = newScale,
                viewport = viewportSize,
                image = intrinsicSize,
              )
              // The stored offset is re-clamped to the new bound first, so zooming out pulls the
              // image back inside before the pan is added.
              val currentOffset = clampOffset(
                offset = offset.value,
                maxOffset = maxOffset,
              )
              val nextOffset = clampOffset(
                offset = currentOffset + pan,
                maxOffset = maxOffset,
              )
              // Example: bound x 100, current x 90, pan x 30 gives next x 100, consumed 10 and
              // leftover 20 passed on.
              val consumed = nextOffset - currentOffset
              scale.floatValue = newScale
              offset.value = nextOffset
              event.changes.forEach { it.consume() }
              // Only single-finger pans report leftover, and only its horizontal part; vertical
              // leftover is dropped.
              if (!sawMultiTouch) {
                val leftover = pan - consumed
                nestedScrollDispatcher.dispatchPostScroll(
                  consumed = consumed,
                  available = Offset(leftover.x, 0f),
                  source = NestedScrollSource.UserInput,
                )
                if (leftover.x != 0f) {
                  sawHorizontalDrag = true
                }
                // Holds the latest leftover, so a final move that fit inside the bounds resets it
                // to 0.
                horizontalDirection = leftover.x
              }
            }
            if (!event.changes.any { it.pressed }) {
              val velocityX = velocityTracker.calculateVelocity().x
              // Release velocity is forwarded only when it points the same way as the last
              // leftover drag; otherwise the fling is 0.
              val horizontalFling =
                if (
                  !sawMultiTouch &&
                  horizontalDirection != 0f &&
                  velocityX.sign == horizontalDirection.sign
                ) {
                  velocityX
                } else {
                  0f
                }
              // Null means no leftover drag occurred, so no fling is dispatched; a leftover drag
              // with a mismatched direction still sends a zero-velocity fling.
              return@awaitPointerEventScope if (sawHorizontalDrag) {
                Velocity(
                  x = horizontalFling,
                  y = 0f,
                )
              } else {
                null
              }
            }
            event = awaitPointerEvent()
          }
          null
        }
        if (flingVelocity != null) {
          val availableVelocity = Velocity(flingVelocity.x, 0f)
          // Pre-fling goes first, and only the velocity it leaves is offered as post-fling.
          val consumedVelocity = nestedScrollDispatcher.dispatchPreFling(availableVelocity)
          nestedScrollDispatcher.dispatchPostFling(
            consumed = Velocity.Zero,
            available = availableVelocity - consumedVelocity,
          )
        }
      }
    }

  Box(
    modifier = gestureModifier,
    contentAlignment = Alignment.Center,
  ) {
    // onSuccess stores the decoded pixel size, which feeds calculateMaxOffset and restarts the
    // gesture loop through its keys.
    AsyncImage(
      model = model,
      contentDescription = title,
      modifier = Modifier
        .fillMaxSize()
        .graphicsLayer {
          // Reading state inside the layer block lets zoom and pan changes redraw the layer
          // without recomposing.
          scaleX = scale.floatValue
          scaleY = scale.floatValue
          translationX = offset.value.x
          translationY = offset.value.y
        },
      onSuccess = { state ->
        val drawable = state.result.image
        intrinsicSize = Size(
          width = drawable.width.toFloat(),
          height = drawable.height.toFloat(),
        )
      },
      contentScale = ContentScale.Fit,
    )
  }
}

/**
 * Clamps each axis to the symmetric range around 0; calculateMaxOffset never returns negative
 * bounds, so the range is valid.
 */
private fun clampOffset(
  offset: Offset,
  maxOffset: Offset,
): Offset {
  return Offset(
    x = offset.x.coerceIn(-maxOffset.x, maxOffset.x),
    y = offset.y.coerceIn(-maxOffset.y, maxOffset.y),
  )
}

// Largest pan distance from the center that keeps the scaled, fitted image covering the viewport.
private fun calculateMaxOffset(
  currentScale: Float,
  viewport: IntSize,
  image: Size,
): Offset {
  // Before the first layout the viewport is zero, so no panning is allowed.
  if (viewport.width <= 0 || viewport.height <= 0) return Offset.Zero
  val imageWidth = image.width
  val imageHeight = image.height
  val fitWidth: Float
  val fitHeight: Float
  // Size.Unspecified holds NaN, which fails the finiteness check, so before loading the image is
  // treated as filling the viewport.
  if (
    !abs(imageWidth).isFinite() ||
    !abs(imageHeight).isFinite() ||
    imageWidth <= 0f ||
    imageHeight <= 0f
  ) {
    fitWidth = viewport.width.toFloat()
    fitHeight = viewport.height.toFloat()
  } else {
    // Example: viewport 1000x2000, image 500x500 gives baseScale min(2, 4) = 2 and a 1000x1000
    // fit; at scale 3 the bounds are (3000-1000)/2 = 1000 and (3000-2000)/2 = 500.
    val baseScale = minOf(
      viewport.width / imageWidth,
      viewport.height / imageHeight,
    )
    fitWidth = imageWidth * baseScale
    fitHeight = imageHeight * baseScale
  }
  return Offset(
    x = ((fitWidth * currentScale) - viewport.width).div(2f).coerceAtLeast(0f),
    y = ((fitHeight * currentScale) - viewport.height).div(2f).coerceAtLeast(0f),
  )
}
