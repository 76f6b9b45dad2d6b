/*
 * Composes a history list whose loading follows the scroll position. Each pass reads the lazy
 * list's layout to get the visible item indices and the last visible index. It then starts two
 * coroutines with LaunchedEffect: the GenerationHistoryLoadEffect block, keyed on the visible
 * indices, the items and the lifecycle, and the GenerationHistoryPrefetchEffect block, keyed on
 * the last index and the paging fields of uiState. Finally it emits a LazyColumn whose rows come
 * from GenerationHistoryListContent, which shares uiState, the view model and selectedItem.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Dp;
import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GenerationHistoryContent implements Function2 {
    public final Lifecycle lifecycle;
    public final State uiState;
    public final SelectionState loadHandler;
    public final GenerationHistoryViewModel viewModel;
    /**
     * Handed only to GenerationHistoryListContent and never read here.
     */
    public final MutableState selectedItem;

    /**
     * Parameters come in a different order from the fields: selectedItem is first and lifecycle
     * third.
     */
    public GenerationHistoryContent(MutableState selectedItem, State uiState, Lifecycle lifecycle, SelectionState loadHandler, GenerationHistoryViewModel viewModel) {
        this.lifecycle = lifecycle;
        this.uiState = uiState;
        this.loadHandler = loadHandler;
        this.viewModel = viewModel;
        this.selectedItem = selectedItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // The first argument is false only when the low two bits are exactly 2. For example, flags
        // 2 may be skipped while 0 or 3 always run, and bit 0 is the force bit. A skipped pass
        // goes to skipToGroupEnd and keeps its previous output.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(1326708264, intValue, -1, "com.renvozo.belrovio.business.creation.GenerationHistoryScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CreationLibraryScreens.kt:191)");
            }
            androidx.compose.foundation.lazy.LazyListState rememberLazyListState = androidx.compose.foundation.lazy.LazyListStateKt.rememberLazyListState(0, 0, composer, 0, 3);
            // Reading layoutInfo during composition ties this body to the list's layout. Scrolling
            // that changes the visible items therefore recomposes it and refreshes the effect
            // keys.
            androidx.compose.foundation.lazy.LazyListItemInfo lazyListItemInfo = (androidx.compose.foundation.lazy.LazyListItemInfo) kotlin.collections.CollectionsKt.lastOrNull(rememberLazyListState.getLayoutInfo().getVisibleItemsInfo());
            // The value is -1 when no item is visible, such as with an empty list.
            int index = lazyListItemInfo != null ? lazyListItemInfo.getIndex() : -1;
            List visibleItemsInfo = rememberLazyListState.getLayoutInfo().getVisibleItemsInfo();
            // A fresh list is built each pass, but LaunchedEffect compares keys with equals, so
            // the same indices in the same order do not restart the effect.
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(visibleItemsInfo, 10));
            Iterator it = visibleItemsInfo.iterator();
            while (it.hasNext()) {
                arrayList.add(Integer.valueOf(((androidx.compose.foundation.lazy.LazyListItemInfo) it.next()).getIndex()));
            }
            List list = ((CreationLibraryUiState) this.uiState.getValue()).items;
            Lifecycle lifecycle = this.lifecycle;
            State state = this.uiState;
            // Effect keyed on the visible item indices and the current items
            boolean changed = composer.changedInstance(lifecycle) | composer.changedInstance(arrayList) | composer.changed(state);
            SelectionState selectionState = this.loadHandler;
            boolean changed2 = changed | composer.changedInstance(selectionState);
            Object rememberedValue = composer.rememberedValue();
            // Empty marks the first composition, when nothing has been remembered yet.
            if (changed2 || rememberedValue == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue = new GenerationHistoryLoadEffect(lifecycle, arrayList, state, selectionState, null);
                composer.updateRememberedValue(rememberedValue);
            }
            // Cancels and relaunches the load coroutine whenever the visible indices, the items
            // list or the lifecycle differ from the previous pass.
            androidx.compose.runtime.EffectsKt.LaunchedEffect(arrayList, list, lifecycle, (Function2) rememberedValue, composer, 0);
            CreationLibraryUiState creationLibraryUiState2 = (CreationLibraryUiState) this.uiState.getValue();
            // Effect keyed on the tracked index, item count and paging state
            boolean changed3 = composer.changedInstance(lifecycle) | composer.changed(index);
            boolean changed4 = changed3 | composer.changed(state);
            GenerationHistoryViewModel generationHistoryViewModel = this.viewModel;
            boolean changedInstance = changed4 | composer.changedInstance(generationHistoryViewModel);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue2 = new GenerationHistoryPrefetchEffect(lifecycle, index, generationHistoryViewModel, state, null);
                composer.updateRememberedValue(rememberedValue2);
            }
            // Any of these restarts this coroutine: the last visible item moving from 18 to 19, a
            // change in item count or nextPage, or isRefreshing flipping.
            androidx.compose.runtime.EffectsKt.LaunchedEffect(new Object[]{Integer.valueOf(index), Integer.valueOf(creationLibraryUiState2.items.size()), creationLibraryUiState2.nextPage, creationLibraryUiState2.isRefreshing, lifecycle}, (Function2) rememberedValue2, composer, 0);
            // The last value is 16 plus navigationBarsBottomDp, so an inset of 24 gives 40.
            PaddingValues paddingValues = ui.compose.JavaCompose.paddingValuesDp(13f, 9f, 13f, 16f + ui.compose.JavaCompose.navigationBarsBottomDp(composer, 0));
            boolean changed5 = composer.changed(this.uiState) | composer.changedInstance(generationHistoryViewModel);
            MutableState mutableState = this.selectedItem;
            Object rememberedValue3 = composer.rememberedValue();
            // The row-content lambda is rebuilt only when uiState or the view model changes.
            if (changed5 || rememberedValue3 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rememberedValue3 = new GenerationHistoryListContent(generationHistoryViewModel, state, mutableState);
                composer.updateRememberedValue(rememberedValue3);
            }
            androidx.compose.foundation.lazy.LazyDslKt.LazyColumn(null, rememberLazyListState, paddingValues, false, null, null, null, false, null, (Function1) rememberedValue3, composer, 0, 505);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
