/*
 * Runs an effect keyed on isVisible that clears publishOpening each time the page becomes visible
 * again.
 */
package com.renvozo.belrovio.business.main.web

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import java.util.concurrent.atomic.AtomicBoolean

// WebPage 重新可见时恢复发布打开锁，
// 避免残留的 true 值让后续的发布请求被忽略。
@Composable
internal fun ResetPublishOpening(
    isVisible: Boolean,
    publishOpening: AtomicBoolean
) {
    LaunchedEffect(isVisible) {
        if (isVisible) {
            publishOpening.set(false)
        }
    }
}
