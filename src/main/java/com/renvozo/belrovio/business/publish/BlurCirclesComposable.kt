/*
 * Paints two blurred ellipses as a background decoration. Both share one horizontal centering
 * offset, so their spacing stays fixed at any width, and the later Box is drawn over the earlier
 * one.
 */
package com.renvozo.belrovio.business.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun BoxWithConstraintsScope.BlurCirclesComposable() {
    // At maxWidth 415dp this is (415 - 375) / 2 = 20dp, so the first ellipse starts at x = 97dp; a
    // width under 375dp makes it negative.
    val centeredStart = (maxWidth - 375.dp) / 2
    Box(
        modifier = Modifier
            .offset(x = 77.dp + centeredStart, y = 58.dp)
            .size(width = 215.dp, height = 127.dp)
            .blur(38.dp, BlurredEdgeTreatment.Unbounded)
            .background(color = Color(0x6673C5FF), shape = CircleShape)
    )
    Box(
        modifier = Modifier
            .offset(x = 215.dp + centeredStart, y = 74.dp)
            .size(width = 150.dp, height = 70.dp)
            .rotate(46.7271f)
            .blur(19.dp, BlurredEdgeTreatment.Unbounded)
            .background(color = Color(0x66FFED9A), shape = CircleShape)
    )
}
