/*
 * Stores the web screen's content and close-button composables as single object-held lambdas, so
 * every use shares the same instances instead of building new lambdas.
 */
package com.renvozo.belrovio.foundation.web

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * BelrovioWebScreen 使用的 @Composable lambda 单例。
 */
internal object WebScreenComposables {
    val contentLambda: @Composable BoxScope.() -> Unit =
        @Composable { WebNormalContent() }

    val closeButtonLambda: @Composable RowScope.() -> Unit =
        @Composable { WebCloseButtonContent() }
}
