/*
 * Captures the arguments of one PostDetailContent call, including both changed-flag words, so the
 * composer can run that call again for its scope. The int given to invoke is read and dropped. The
 * first flag word has its lowest bit set before updateChangedFlags; the second goes through
 * updateChangedFlags with no bit added. The other values are passed in their stored order, with
 * modifier last before the composer.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class PostDetailScreenRecomposer implements Function2 {

    public final PostDetailUiState uiState;
    public final boolean isEditing;
    public final boolean isLoading;
    public final String searchText;
    public final LazyListState listState;
    public final Function0 onRefresh;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function0 onHeaderClick;
    public final Function0 onFooterClick;
    public final Function0 onCommentClick;
    public final Function0 onLikeClick;
    public final Function0 onShareClick;
    public final Function1 onUserClick;
    public final Function1 onTagClick;
    public final Function1 onMenuClick;
    public final Function0 onBackClick;
    public final Function0 onMoreClick;
    public final Modifier modifier;
    public final int changedFlags;
    /**
     * This is the second changed-flag word for the same call. Unlike changedFlags, it gets no
     * lowest-bit marker in invoke.
     */
    public final int changedFlags1;

    /**
     * Parameters arrive in the same order PostDetailContent takes them, and invoke passes the
     * fields back in that order. Swapping two Function0 or Function1 parameters here would
     * silently move callbacks between arguments, because their types match and the compiler cannot
     * tell them apart.
     */
    public PostDetailScreenRecomposer(PostDetailUiState postDetailUiState, boolean z, boolean z10, String str, LazyListState lazyListState, Function0 zeroArgAction, Function1 function1, Function1 function12, Function0 zeroArgAction2, Function0 zeroArgAction3, Function0 zeroArgAction4, Function0 zeroArgAction5, Function0 zeroArgAction6, Function1 function13, Function1 function14, Function1 function15, Function0 zeroArgAction7, Function0 zeroArgAction8, Modifier modifier, int i2, int i10) {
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
        int flags = this.changedFlags;
        int flags1 = this.changedFlags1;
        // Example: stored words 4 and 0 reach updateChangedFlags as 5 and 0.
        PostDetailScreenKt.PostDetailContent(uiState, isEditing, isLoading, searchText, listState, onRefresh, onItemClick, onItemLongClick, onHeaderClick, onFooterClick, onCommentClick, onLikeClick, onShareClick, onUserClick, onTagClick, onMenuClick, onBackClick, onMoreClick, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), RecomposeScopeImplKt.updateChangedFlags(flags1));
        return Unit.INSTANCE;
    }
}
