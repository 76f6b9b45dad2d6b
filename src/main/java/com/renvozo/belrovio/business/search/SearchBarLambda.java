package com.renvozo.belrovio.business.search;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart block for searchBar. It replays one call with the stored state and the four callbacks.
 */
public final class SearchBarLambda implements TwoArgFunction {
    public final SearchUiState searchState;
    public final ZeroArgAction onCancel;
    public final OneArgFunction onTextChanged;
    public final ZeroArgAction onSearch;
    public final ZeroArgAction onSubmit;
    public final int changedFlags;

    public SearchBarLambda(SearchUiState searchStateArg, ZeroArgAction onCancelArg, OneArgFunction onTextChangedArg, ZeroArgAction onSearchArg, ZeroArgAction onSubmitArg, int changedFlagsArg) {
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
        // Bit 0 makes the replay run instead of skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        // onCancel, onSearch and onSubmit are all ZeroArgAction. Their order must match
        // searchBar's parameters, because a swap compiles silently.
        CommunitySearchScreenKt.searchBar(searchState, onCancel, onTextChanged, onSearch, onSubmit, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
