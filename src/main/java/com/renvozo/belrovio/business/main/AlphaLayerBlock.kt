/*
 * A reusable graphics-layer block that draws content fully opaque when visible and fully
 * transparent otherwise.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class AlphaLayerBlock(
    private val visible: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.alpha = if (visible) 1f else 0f
    }
}
