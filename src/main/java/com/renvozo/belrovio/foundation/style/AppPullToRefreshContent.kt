/*
 * Builds the content lambda for a pull-to-refresh box, so the caller supplies the pull offset, the
 * refresh flags and the progress on each recomposition. The whole layer moves down by
 * indicatorOffset rounded to whole pixels, so 12.6f becomes 13 px.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// Content of the pull-to-refresh box: the content is shifted down by the pull offset and,
// while refreshing, a progress indicator is shown in the space above it.
internal fun appPullToRefreshContent(
    indicatorOffset: Float,
    content: @Composable () -> Unit,
    refreshing: Boolean,
    enabled: Boolean,
    showIndicator: Boolean,
    progress: Float
): @Composable BoxScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .offset { IntOffset(0, indicatorOffset.roundToInt()) },
        contentAlignment = Alignment.TopStart
    ) {
        content()
        // A disabled box never shows the spinner, even in the middle of a refresh.
        if (refreshing && enabled) {
            // Either flag is enough: with showIndicator false and progress exactly 0f, nothing is
            // drawn.
            if (showIndicator || progress > 0f) {
                // Raised by its own height, the strip sits just above the content's top edge, in
                // the gap opened by the outer offset.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(y = -IndicatorSize)
                        .fillMaxWidth()
                        .height(IndicatorSize),
                    contentAlignment = Alignment.Center
                ) {
                    // Colored from NewAppTheme, so it reads LocalColors rather than the
                    // localAppColors palette.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = NewAppTheme.colors.backgroundBrand,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}
