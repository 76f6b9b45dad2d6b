/*
 * Routes nested scroll events into the header collapse, both before and after a child list
 * scrolls.
 */
package app.profile.scroll

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

class CollapsibleScrollConnection(
    val scrollState: CollapsibleProfileScrollState,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return when {
            // Upward drags collapse the header first; downward drags expand it early only when the
            // list cannot scroll back, and otherwise the list scrolls first.
            available.y < 0f -> scrollState.consumeScroll(available.y)
            available.y > 0f && !scrollState.canScrollBackward() -> {
                scrollState.consumeScroll(available.y)
            }

            else -> Offset.Zero
        }
    }

    override fun onPostScroll(

        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        // Downward scroll that the list left unused expands the header.
        return if (available.y > 0f) {
            scrollState.consumeScroll(available.y)
        } else {
            Offset.Zero
        }
    }
}
