/*
 * Covers the whole window with a dimmed popup that blocks input and shows a centered progress
 * spinner while visible is true. When visible is false nothing is composed, so removing the popup
 * from composition is the only way it closes.
 */
package com.renvozo.belrovio.foundation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
fun BlockingLoadingOverlay(visible: Boolean) {
    // Returning early drops the Popup from composition, which closes it; there is no other dismiss
    // path.
    if (!visible) return
    // onDismissRequest does nothing and back press and outside clicks are both disabled, so only
    // visible turning false can close the overlay. focusable takes key and back input away from
    // the screen beneath.
    Popup(
        alignment = Alignment.TopStart,
        onDismissRequest = {},
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            clippingEnabled = false,
        ),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0x99000000))
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {},
                ),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(96.dp)
                    .background(Color.White, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Color(0xFF63FF47), strokeWidth = 3.dp)
            }
        }
    }
}
