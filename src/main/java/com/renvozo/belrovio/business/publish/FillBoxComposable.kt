/*
 * Takes the parent's maximum constraints through fillMaxSize; if input emits several children, the
 * Box stacks them all at the center, with later ones on top.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 撑满父布局，并将 [input] 居中放置。
 */
@Composable
fun FillBoxComposable(input: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        input()
    }
}
