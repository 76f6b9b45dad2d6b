/*
 * Shows a dimmed full-screen guide whose content slides up from the bottom, and decides once per
 * day whether it should appear. CreationGuideOverlay fades in a half-black scrim and slides the
 * content in and out. While the guide, or its exit animation, is on screen, it turns off the light
 * appearance of the status and navigation bars. rememberCreationGuidePresentationState compares
 * the value stored under the kind's key with CreationGuideStore.getTodayDate(), turns pending on
 * after a short delay once presenting is allowed, and then stores today's value. A debug
 * preference switch skips both the check and the write.
 */
package com.renvozo.belrovio.business.creation.guide

import android.content.Context

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowInsetsControllerCompat
import com.renvozo.belrovio.business.creation.CreationGuideKind
import com.renvozo.belrovio.business.creation.CreationGuideStore
import kotlinx.coroutines.delay

@Composable
fun CreationGuideOverlay(
    visible: Boolean,
    title: String,
    description: String,
    buttonHorizontalPadding: Dp = 16.dp,
    onDismiss: () -> Unit,
) {
    // The padding is at least 28dp: a 16dp navigation bar gives 28dp, while a 48dp bar gives 48dp.
    // It is passed to the content as its top offset.
    val navigationBarBottomPadding = maxOf(
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
        28.dp,
    )
    // This flag outlives visible, so the changed bar style lasts through the exit animation
    // instead of reverting the moment visible turns false.
    val keepSystemBarStyle = remember { mutableStateOf(false) }

    // Swallows back presses while the guide is shown
    BackHandler(enabled = visible, onBack = {})

    LaunchedEffect(visible) {
        if (visible) {
            keepSystemBarStyle.value = true
        } else {
            // Keep the bar style until the exit animation has finished
            delay(280)
            keepSystemBarStyle.value = false
        }
    }

    val activity = LocalActivity.current
    // The effect is keyed on the flag, so clearing it runs onDispose, which puts back the
    // appearance saved before the change. The previous values must be read before they are
    // overwritten.
    DisposableEffect(activity, keepSystemBarStyle.value) {
        val hostActivity = activity
        // With no host activity, or with the flag off, the effect changes nothing and its dispose
        // does nothing.
        if (hostActivity == null || !keepSystemBarStyle.value) {
            return@DisposableEffect onDispose { }
        }
        val window = hostActivity.window
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        val previousStatusBarLight = controller.isAppearanceLightStatusBars
        val previousNavigationBarLight = controller.isAppearanceLightNavigationBars
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
        onDispose {
            controller.isAppearanceLightStatusBars = previousStatusBarLight
            controller.isAppearanceLightNavigationBars = previousNavigationBarLight
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedVisibility(
            visible = visible,
            enter = fadeIn(animationSpec = tween(durationMillis = 220), initialAlpha = 0f),
            exit = fadeOut(animationSpec = tween(durationMillis = 220), targetAlpha = 0f),
            modifier = Modifier,
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)),
            )
        }
        // The offset lambdas return the content's full height, so the content enters from just
        // below the bottom edge and leaves the same way.
        AnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(animationSpec = tween(durationMillis = 280), initialOffsetY = { it }),
            exit = slideOutVertically(animationSpec = tween(durationMillis = 280), targetOffsetY = { it }),
        ) {
            // CreationGuideContent returns a function, which is invoked here with this
            // AnimatedVisibilityScope.
            CreationGuideContent(
                topOffset = navigationBarBottomPadding,
                title = title,
                subtitle = description,
                buttonHorizontalPadding = buttonHorizontalPadding,
                onButtonClick = onDismiss,
            )(this)
        }
    }
}

@Composable
fun rememberCreationGuidePresentationState(
    guideStore: CreationGuideStore,
    kind: CreationGuideKind,
    canPresent: Boolean,
): CreationGuideState {
    // The state is remembered per store and kind. The default of -1 means a kind with nothing
    // stored always starts visible.
    val visible = remember(guideStore, kind) {
        val shouldForce = forceShowCreationGuides(guideStore.appContext)
        CreationGuideState(
            initiallyVisible = shouldForce || guideStore.preferences.getInt(kind.storageKey, -1) != CreationGuideStore.getTodayDate(),
        )
    }
    // This effect restarts whenever visibility or canPresent changes. Pending is reset first, so
    // losing canPresent clears it at once. If the effect is cancelled during the 380 ms delay,
    // today's value is never written, and the guide can still be offered later that day.
    LaunchedEffect(visible.visible.value, canPresent) {
        visible.pending.value = false
        if (visible.visible.value && canPresent) {
            delay(380)
            visible.pending.value = true
            if (!forceShowCreationGuides(guideStore.appContext)) {
                guideStore.preferences.edit().putInt(kind.storageKey, CreationGuideStore.getTodayDate()).apply()
            }
        }
    }
    return visible
}

/** The debug panel's "force show creation guides" switch (debug_runtime_flags). */
private fun forceShowCreationGuides(context: Context): Boolean =
    context.applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
        .getBoolean("force_show_creation_guides", false)
