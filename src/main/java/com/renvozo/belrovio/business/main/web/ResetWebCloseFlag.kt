/*
 * Only while hidden, a one-shot effect clears webCloseInProgress once each time this branch enters
 * composition.
 */
package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import java.util.concurrent.atomic.AtomicBoolean

// WebPage 消失后不再需要关闭流程，需把重入保护恢复到初始态。
@Composable
internal fun ResetWebCloseFlag(
    isVisible: Boolean,
    webCloseInProgress: AtomicBoolean
) {
    if (isVisible) {
        return
    }
    LaunchedEffect(Unit) {
        webCloseInProgress.set(false)
    }
}
