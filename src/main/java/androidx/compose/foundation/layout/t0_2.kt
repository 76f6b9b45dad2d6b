/*
 * Applies one of nine actions to a single argument using a captured value picked by the kind in a.
 * Kinds 0 to 4 forward to library helpers. The other kinds compute a paging item key, store a
 * colour in state, pick the navigation transition from the drawer state, or run a captured
 * function. Each kind casts both inputs, so they must match its expected types.
 */
package androidx.compose.foundation.layout

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.paging.compose.LazyPagingItems
import coil3.compose.ConstraintsSizeResolver
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.main.navigation.NavigationState
import app.melnelin.MelneLinColor

/* One-argument callback whose body is chosen by [a]; [b] holds the captured value. */
class t0_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0 -> FlowLayoutKt.e(b as MutableVector<*>, value as Placeable.PlacementScope)
            1 -> LazyStaggeredGridIntervalContent.f(b as StaggeredGridItemSpan, value as Int)
            2 -> PagerState.d(b as PagerState, value as NestedPrefetchScope)
            3 -> LegacyTextFieldState.a(b as LegacyTextFieldState, value as TextFieldValue)
            4 -> ConstraintsSizeResolver.a(b as Placeable, value as Placeable.PlacementScope)
            5 -> {
                val items = b as LazyPagingItems<*>
                val index = value as Int
                // A loaded asset with id 42 yields 42 as a Long, while an unloaded slot at index 3
                // yields 3 as an Int; because a boxed Long and Int never compare equal, an id
                // cannot clash with an index.
                val asset = items.b(index) as AlbumAsset?
                // Keyed by the asset's id when loaded, otherwise by its index.
                if (asset != null) asset.mediaStoreId.toLong() else index
            }
            6 -> {
                val state = b as MutableState<MelneLinColor?>
                val color = value as MelneLinColor
                // Writing the state notifies any composition that reads it.
                state.value = color
                Unit
            }
            7 -> {
                val navigation = b as NavigationState
                val scope = value as AnimatedContentTransitionScope<*>
                // With the drawer open, incoming content slides in over 280 ms while outgoing
                // content stays until all transitions end; otherwise content swaps with no
                // animation.
                if (navigation.drawerState.value) {
                    slideInHorizontally(tween(280), androidx.compose.animation.core.FullWidthSlideOffset(5)) togetherWith
                        with(scope) { ExitTransition.KeepUntilTransitionsFinished }
                } else {
                    EnterTransition.None togetherWith ExitTransition.None
                }
            }
            else -> {
                (b as () -> Any?).invoke()
                // The captured function's result is dropped.
                Unit
            }
        }
    }
}
