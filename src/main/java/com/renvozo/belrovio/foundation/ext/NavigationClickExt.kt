/*
 * Builds a remembered debounced navigation runner: the click time and action holder survive
 * recomposition, and the resumed-only wrapper is kept current through updated state.
 */
package com.renvozo.belrovio.foundation.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.compose.dropUnlessResumed

/** 防抖导航点击：500ms 内只执行第一次，后续点击会被直接忽略。 */
@Composable
fun rememberDebouncedNavigationAction(): (() -> Unit) -> Unit {
    val lastClickTime = remember { LastClickTime() }
    val pendingAction = remember { ActionHolder() }
    // dropUnlessResumed skips the held action unless the lifecycle is resumed.
    val latestAction = rememberUpdatedState(dropUnlessResumed { pendingAction.action?.invoke() })
    return remember(lastClickTime, pendingAction) { DebouncedAction(lastClickTime, pendingAction, latestAction) }
}
