package com.renvozo.belrovio.business.main.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.renvozo.belrovio.business.main.MainOverlayRoot

/** overlay 根节点的空白占位：一个铺满的空 Box。 */
internal val OverlayPlaceholderContent: @Composable (MainOverlayRoot) -> Unit = {
    Box(Modifier.fillMaxSize())
}
