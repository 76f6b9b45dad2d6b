/*
 * Keeps the search UI state, the text-change callback and three no-argument callbacks from one
 * searchBar call, and calls searchBar again with them when invoked with a Composer. The second
 * invoke argument is unboxed and dropped. The mask that searchBar receives comes from the stored
 * changedFlags with its lowest bit set.
 */
package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class SearchBarLambda implements Function2 {
    public final SearchUiState searchState;
    public final Function0 onCancel;
    /**
     * Function1, so it is the one callback here that receives an argument from searchBar.
     */
    public final Function1 onTextChanged;
    public final Function0 onSearch;
    public final Function0 onSubmit;
    public final int changedFlags;

    public SearchBarLambda(SearchUiState searchStateArg, Function0 onCancelArg, Function1 onTextChangedArg, Function0 onSearchArg, Function0 onSubmitArg, int changedFlagsArg) {
        searchState = searchStateArg;
        this.onCancel = onCancelArg;
        this.onTextChanged = onTextChangedArg;
        this.onSearch = onSearchArg;
        this.onSubmit = onSubmitArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // A stored 0b10 is passed to updateChangedFlags as 0b11, which forces searchBar to run
        // rather than skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // onCancel, onSearch and onSubmit are all Function0. Their order must match
        // searchBar's parameters, because a swap compiles silently.
        CommunitySearchScreenKt.searchBar(searchState, onCancel, onTextChanged, onSearch, onSubmit, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
