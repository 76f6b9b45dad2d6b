/*
 * Composes a two-column staggered grid whose loading follows scrolling. Each pass reads the grid's
 * layout to get the visible item indices and the last visible index. It starts a
 * PurchasedPatternsLoadEffect coroutine keyed on the visible indices, items and lifecycle, and a
 * PurchasedPatternsPrefetchEffect coroutine keyed on the last index and uiState's paging fields.
 * It then hands the remembered grid state, padding and spacing to
 * JavaCompose.VerticalStaggeredGrid. Cells come from PurchasedPatternsGridContent, which shares
 * uiState, the view model, refreshTime and both click callbacks.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridDslKt;
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Dp;
import androidx.lifecycle.Lifecycle;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PurchasedPatternsContent implements Function2 {
    public final Lifecycle lifecycle;
    public final State uiState;
    public final SelectionState loadHandler;
    /**
     * The view model, passed to the prefetch effect and to the grid content.
     */
    public final PurchasedPatternsViewModel actionHandler;
    /**
     * Passed only into the grid content, where it is one of the rebuild checks.
     */
    public final Instant refreshTime;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;

    /**
     * Parameter order differs from field order: uiState is first and lifecycle second.
     */
    public PurchasedPatternsContent(State uiState, Lifecycle lifecycle, SelectionState loadHandler, PurchasedPatternsViewModel actionHandler, Instant refreshTime, Function1 onItemClick, Function1 onItemLongClick) {
        this.lifecycle = lifecycle;
        this.uiState = uiState;
        this.loadHandler = loadHandler;
        this.actionHandler = actionHandler;
        this.refreshTime = refreshTime;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // The first argument is false only when the low two bits equal 2. For example, 2 may skip
        // while 0 or 3 run, and bit 0 forces execution. A skipped pass keeps its old output via
        // skipToGroupEnd.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-562353957, intValue, -1, "com.renvozo.belrovio.business.creation.PurchasedPatternsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreationLibraryScreens.kt:303)");
            }
            // Remembered, so the scroll position survives recomposition. It starts at item 0,
            // offset 0.
            androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState rememberLazyStaggeredGridState = androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridStateKt.rememberLazyStaggeredGridState(0, 0, composer, 0, 3);
            // Reading layoutInfo here subscribes this body to the grid's layout. Scrolling that
            // changes the visible items therefore recomposes it with new effect keys.
            androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo lazyStaggeredGridItemInfo = (androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo) kotlin.collections.CollectionsKt.lastOrNull(rememberLazyStaggeredGridState.getLayoutInfo().getVisibleItemsInfo());
            // The value is -1 when no cell is visible.
            int index = lazyStaggeredGridItemInfo != null ? lazyStaggeredGridItemInfo.getIndex() : -1;
            List visibleItemsInfo = rememberLazyStaggeredGridState.getLayoutInfo().getVisibleItemsInfo();
            // A new list is built each pass, but LaunchedEffect compares keys with equals, so an
            // unchanged sequence of indices does not restart the load coroutine.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(visibleItemsInfo, 10));
            Iterator it = visibleItemsInfo.iterator();
            while (it.hasNext()) {
                arrayList.add(Integer.valueOf(((androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemInfo) it.next()).getIndex()));
            }
            List list = ((CreationLibraryUiState) this.uiState.getValue()).items;
            Lifecycle lifecycle = this.lifecycle;
            State state = this.uiState;
            // Effect keyed on the visible item indices and the current items
            boolean changed = composer.changedInstance(lifecycle) | composer.changedInstance(arrayList) | composer.changed(state);
            SelectionState selectionState = this.loadHandler;
            boolean changed2 = changed | composer.changedInstance(selectionState);
            Object rememberedValue = composer.rememberedValue();
            // Empty marks the first composition, when no block has been remembered yet.
            if (changed2 || rememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue = new PurchasedPatternsLoadEffect(lifecycle, arrayList, state, selectionState, null);
                composer.updateRememberedValue(rememberedValue);
            }
            // Restarts the load coroutine, cancelling the old one, when the visible indices, the
            // items list or the lifecycle change.
            androidx.compose.runtime.EffectsKt.LaunchedEffect(arrayList, list, lifecycle, (Function2) rememberedValue, composer, 0);
            CreationLibraryUiState creationLibraryUiState2 = (CreationLibraryUiState) this.uiState.getValue();
            // Effect keyed on the tracked index, item count and paging state
            boolean changed3 = composer.changedInstance(lifecycle) | composer.changed(index);
            PurchasedPatternsViewModel purchasedPatternsViewModel = this.actionHandler;
            boolean changed4 = changed3 | composer.changed(state) | composer.changedInstance(purchasedPatternsViewModel);
            Object rememberedValue2 = composer.rememberedValue();
            if (changed4 || rememberedValue2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue2 = new PurchasedPatternsPrefetchEffect(lifecycle, index, purchasedPatternsViewModel, state, null);
                composer.updateRememberedValue(rememberedValue2);
            }
            // Any of these cancels and restarts the running coroutine: the last visible cell
            // moving from index 30 to 31, a change in item count or nextPage, or isRefreshing
            // flipping.
            androidx.compose.runtime.EffectsKt.LaunchedEffect(new Object[]{Integer.valueOf(index), Integer.valueOf(creationLibraryUiState2.items.size()), creationLibraryUiState2.nextPage, creationLibraryUiState2.isRefreshing, lifecycle}, (Function2) rememberedValue2, composer, 0);
            // The last value is 40 plus navigationBarsBottomDp, so an inset of 24 gives 64; the
            // other three stay at 10.
            PaddingValues paddingValues = ui.compose.JavaCompose.paddingValuesDp(10f, 10f, 10f, 40f + ui.compose.JavaCompose.navigationBarsBottomDp(composer, 0));
            // Always two columns, independent of the available width.
            StaggeredGridCells.Fixed fixed = new StaggeredGridCells.Fixed(2);
            androidx.compose.foundation.layout.Arrangement arrangement = androidx.compose.foundation.layout.Arrangement.INSTANCE;
            Arrangement.HorizontalOrVertical verticalArrangement = ui.compose.JavaCompose.spacedByDp(7f);
            // The same 7 is used for the vertical arrangement and for the horizontal spacing
            // between cells.
            float horizontalItemSpacing = 7f;
            boolean changed5 = composer.changed(this.uiState);
            State state2 = this.uiState;
            // refreshTime is checked by instance identity with changedInstance, while the two
            // callbacks use changed, which compares with equals.
            boolean changedInstance = changed5 | composer.changedInstance(this.refreshTime);
            Instant instant = this.refreshTime;
            boolean changed6 = composer.changed(this.onItemClick);
            Function1 itemClick = this.onItemClick;
            boolean changed7 = changedInstance | changed6 | composer.changed(this.onItemLongClick);
            Function1 itemLongClick = this.onItemLongClick;
            boolean changedInstance2 = changed7 | composer.changedInstance(purchasedPatternsViewModel);
            Object rememberedValue3 = composer.rememberedValue();
            // Grid content is rebuilt when uiState, refreshTime, either callback or the view model
            // changes.
            if (changedInstance2 || rememberedValue3 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue3 = new PurchasedPatternsGridContent(purchasedPatternsViewModel, state2, instant, itemClick, itemLongClick);
                composer.updateRememberedValue(rememberedValue3);
            }
            ui.compose.JavaCompose.VerticalStaggeredGrid(fixed, rememberLazyStaggeredGridState, paddingValues, horizontalItemSpacing, verticalArrangement, (Function1) rememberedValue3, composer, 0);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
