package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import community.model.PostDetail;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

import kotlin.Unit;

/**
 * Restart block for PostDetailFooter. It calls it again with the arguments captured at the first
 * call.
 */
public final class PostDetailContentRecomposer implements TwoArgFunction {

    public final PostDetail postItem;
    public final boolean showComments;
    public final boolean isLoggedIn;
    public final ZeroArgAction onClose;
    public final int changedFlags;

    public PostDetailContentRecomposer(PostDetail postDetail, boolean z, boolean z10, ZeroArgAction zeroArgAction, int i2) {
        this.postItem = postDetail;
        this.showComments = z;
        this.isLoggedIn = z10;
        this.onClose = zeroArgAction;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The incoming int is ignored. The stored flags, with the lowest bit set, are used
        // instead.
        int flags = this.changedFlags;
        PostDetailScreenKt.PostDetailFooter(postItem, showComments, isLoggedIn, onClose, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
