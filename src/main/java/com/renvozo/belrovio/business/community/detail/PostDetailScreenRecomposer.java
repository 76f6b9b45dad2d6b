package com.renvozo.belrovio.business.community.detail;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Restart block for PostDetailContent. It holds every argument of the first call so the whole
 * screen content can be called again with them.
 */
public final class PostDetailScreenRecomposer implements TwoArgFunction {

    public final PostDetailUiState uiState;
    public final boolean isEditing;
    public final boolean isLoading;
    public final String searchText;
    public final LazyListState listState;
    public final ZeroArgAction onRefresh;
    public final OneArgFunction onItemClick;
    public final OneArgFunction onItemLongClick;
    public final ZeroArgAction onHeaderClick;
    public final ZeroArgAction onFooterClick;
    public final ZeroArgAction onCommentClick;
    public final ZeroArgAction onLikeClick;
    public final ZeroArgAction onShareClick;
    public final OneArgFunction onUserClick;
    public final OneArgFunction onTagClick;
    public final OneArgFunction onMenuClick;
    public final ZeroArgAction onBackClick;
    public final ZeroArgAction onMoreClick;
    public final Modifier modifier;
    public final int changedFlags;
    public final int changedFlags1;

    /**
     * The argument order must match PostDetailContent exactly. Many parameters share a type, so a
     * swapped pair still compiles.
     */
    public PostDetailScreenRecomposer(PostDetailUiState postDetailUiState, boolean z, boolean z10, String str, LazyListState lazyListState, ZeroArgAction zeroArgAction, OneArgFunction function1, OneArgFunction function12, ZeroArgAction zeroArgAction2, ZeroArgAction zeroArgAction3, ZeroArgAction zeroArgAction4, ZeroArgAction zeroArgAction5, ZeroArgAction zeroArgAction6, OneArgFunction function13, OneArgFunction function14, OneArgFunction function15, ZeroArgAction zeroArgAction7, ZeroArgAction zeroArgAction8, Modifier modifier, int i2, int i10) {
        this.uiState = postDetailUiState;
        this.isEditing = z;
        this.isLoading = z10;
        this.searchText = str;
        this.listState = lazyListState;
        this.onRefresh = zeroArgAction;
        this.onItemClick = function1;
        this.onItemLongClick = function12;
        this.onHeaderClick = zeroArgAction2;
        this.onFooterClick = zeroArgAction3;
        this.onCommentClick = zeroArgAction4;
        this.onLikeClick = zeroArgAction5;
        this.onShareClick = zeroArgAction6;
        this.onUserClick = function13;
        this.onTagClick = function14;
        this.onMenuClick = function15;
        this.onBackClick = zeroArgAction7;
        this.onMoreClick = zeroArgAction8;
        this.modifier = modifier;
        this.changedFlags = i2;
        this.changedFlags1 = i10;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming int is ignored. Only the first flags word gets its lowest bit set; the
        // second goes through updateChangedFlags without that bit.
        int flags = this.changedFlags;
        int flags1 = this.changedFlags1;
        PostDetailScreenKt.PostDetailContent(uiState, isEditing, isLoading, searchText, listState, onRefresh, onItemClick, onItemLongClick, onHeaderClick, onFooterClick, onCommentClick, onLikeClick, onShareClick, onUserClick, onTagClick, onMenuClick, onBackClick, onMoreClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), RecomposeScopeImplKt.updateChangedFlags(flags1));
        return Unit.INSTANCE;
    }
}
