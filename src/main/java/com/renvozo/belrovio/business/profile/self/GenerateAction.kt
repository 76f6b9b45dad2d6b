package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.findRootCoordinates

import coil3.compose.AsyncImagePainter

// Kind 0 stores whether the laid-out node is visible inside the window;
// any other kind stores the intrinsic size of a successfully loaded image.
class StateSettingCallback(
    val state: MutableState<Any?>,
    val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 must only receive layout coordinates; any other value fails this cast
                // with ClassCastException.
                val coordinates = value as LayoutCoordinates
                val bounds = coordinates.boundsInWindow()
                val root = coordinates.findRootCoordinates().boundsInWindow()
                // A node with zero width or height counts as hidden even inside the root bounds;
                // e.g. 0×40 gives false.
                state.value = bounds.width > 0f &&
                    bounds.height > 0f &&
                    bounds.overlaps(root)
            }
            else -> {
                // Only successful load states may reach here; loading or error states fail the
                // cast.
                val success = value as AsyncImagePainter.State.Success
                state.value = success.painter.intrinsicSize
            }
        }
    }
}
