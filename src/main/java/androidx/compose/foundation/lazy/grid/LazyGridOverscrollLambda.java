/*
 * Holds every argument of a lazy grid composable call, including an overscroll effect and three
 * int flags, so the call can run later as a two-argument function given a Composer and a boxed
 * int. invoke forwards all fields, followed by the Composer and the unboxed int, to
 * LazyGridDslKt.c in one fixed order.
 */
package androidx.compose.foundation.lazy.grid;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyGridOverscrollLambda implements Function2 {
    public final GridCells gridCells;
    public final Modifier modifier;
    public final Function1 content;
    public final int changed;
    /**
     * A second change-flag int, forwarded next to changed and defaults without being read here.
     */
    public final int changedExtra;
    public final int defaults;
    public final LazyGridState state;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    public final Arrangement.Horizontal horizontalArrangement;
    public final Arrangement.Vertical verticalArrangement;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    public final OverscrollEffect overscrollEffect;

    /**
     * The constructor order differs from the call order in invoke. Swapping the booleans or the
     * int flags at a call site would compile silently and pass wrong values.
     */
    public LazyGridOverscrollLambda(int changed, int changedExtra, int defaults, OverscrollEffect overscrollEffect, FlingBehavior flingBehavior, Arrangement.Horizontal horizontal, Arrangement.Vertical vertical, PaddingValues paddingValues, GridCells gridCells, LazyGridState lazyGridState, Modifier modifier, Function1 content, boolean reverseLayout, boolean userScrollEnabled) {
        this.gridCells = gridCells;
        this.modifier = modifier;
        this.state = lazyGridState;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.horizontalArrangement = horizontal;
        this.verticalArrangement = vertical;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.overscrollEffect = overscrollEffect;
        this.content = content;
        this.changed = changed;
        this.changedExtra = changedExtra;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // second must be a non-null Integer; otherwise unboxing throws before the delegate runs.
        return LazyGridDslKt.c(this.gridCells, this.modifier, this.state, this.contentPadding, this.reverseLayout, this.horizontalArrangement, this.verticalArrangement, this.flingBehavior, this.userScrollEnabled, this.overscrollEffect, this.content, this.changed, this.changedExtra, this.defaults, (Composer) first, ((Integer) second).intValue());
    }
}
