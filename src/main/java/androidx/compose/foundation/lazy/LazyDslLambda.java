/*
 * Captures the arguments of either a lazy list call or a lazy grid call, so that the call can run
 * later as a two-argument function given a Composer and a boxed int. Which constructor runs sets
 * mode: 0 selects the list path and 1 the grid path. Three Object-typed fields hold different
 * types in each mode, so invoke casts them back according to mode. Both paths forward the stored
 * changed and defaults values unchanged, together with the Composer and int passed to invoke.
 */
package androidx.compose.foundation.lazy;

import androidx.compose.foundation.OverscrollEffect;
import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.grid.GridCells;
import androidx.compose.foundation.lazy.grid.LazyGridDslKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LazyDslLambda implements Function2 {
    public final Modifier modifier;
    // LazyListState in mode 0, GridCells otherwise
    public final Object stateOrCells;
    public final PaddingValues contentPadding;
    public final boolean reverseLayout;
    public final Arrangement.Vertical verticalArrangement;
    // Alignment.Horizontal in mode 0, LazyGridState otherwise
    public final Object alignmentOrState;
    public final FlingBehavior flingBehavior;
    public final boolean userScrollEnabled;
    // OverscrollEffect in mode 0, Arrangement.Horizontal otherwise
    public final Object overscrollOrArrangement;
    public final Function1 content;
    /**
     * The changed and defaults values are only stored and forwarded, never read or altered here.
     */
    public final int changed;
    public final int defaults;
    /**
     * The list constructor sets mode to 0 and the grid constructor sets it to 1; invoke treats any
     * nonzero value as the grid path.
     */
    public final int mode;

    /**
     * List constructor: the three shared Object fields receive the list types described on them,
     * so invoke's case 0 casts will succeed.
     */
    public LazyDslLambda(Modifier modifier, LazyListState lazyListState, PaddingValues paddingValues, boolean reverseLayout, Arrangement.Vertical vertical, Alignment.Horizontal horizontalAlignment, FlingBehavior flingBehavior, boolean userScrollEnabled, OverscrollEffect overscrollEffect, Function1 content, int changed, int defaults) {
        this.mode = 0;
        this.modifier = modifier;
        this.stateOrCells = lazyListState;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.verticalArrangement = vertical;
        this.alignmentOrState = horizontalAlignment;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.overscrollOrArrangement = overscrollEffect;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Each case casts the shared fields to the types its own constructor stored. Reading them
        // under the other mode would throw ClassCastException.
        switch (this.mode) {
            case 0:
                // The second argument must be a boxed Integer; a null there throws
                // NullPointerException on unboxing.
                return LazyDslKt.b(this.modifier, (LazyListState) this.stateOrCells, this.contentPadding, this.reverseLayout, this.verticalArrangement, (Alignment.Horizontal) this.alignmentOrState, this.flingBehavior, this.userScrollEnabled, (OverscrollEffect) this.overscrollOrArrangement, this.content, this.changed, this.defaults, (Composer) first, ((Integer) second).intValue());
            default:
                // The grid call takes GridCells first and uses a different argument order. It
                // takes the grid state from alignmentOrState and the horizontal arrangement from
                // overscrollOrArrangement.
                return LazyGridDslKt.d((GridCells) this.stateOrCells, this.modifier, (LazyGridState) this.alignmentOrState, this.contentPadding, this.reverseLayout, (Arrangement.Horizontal) this.overscrollOrArrangement, this.verticalArrangement, this.flingBehavior, this.userScrollEnabled, this.content, this.changed, this.defaults, (Composer) first, ((Integer) second).intValue());
        }
    }

    /**
     * Grid constructor: it takes no OverscrollEffect or Alignment, so the shared fields hold the
     * horizontal arrangement and the LazyGridState instead.
     */
    public LazyDslLambda(int changed, int defaults, FlingBehavior flingBehavior, Arrangement.Horizontal horizontal, Arrangement.Vertical vertical, PaddingValues paddingValues, GridCells gridCells, LazyGridState lazyGridState, Modifier modifier, Function1 content, boolean reverseLayout, boolean userScrollEnabled) {
        this.mode = 1;
        this.modifier = modifier;
        this.stateOrCells = gridCells;
        this.overscrollOrArrangement = horizontal;
        this.verticalArrangement = vertical;
        this.contentPadding = paddingValues;
        this.reverseLayout = reverseLayout;
        this.alignmentOrState = lazyGridState;
        this.flingBehavior = flingBehavior;
        this.userScrollEnabled = userScrollEnabled;
        this.content = content;
        this.changed = changed;
        this.defaults = defaults;
    }
}
