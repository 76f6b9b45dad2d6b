/*
 * The composer invokes this with a Composer and an int. The int is read and then discarded. The
 * stored changedFlags have their lowest bit set and pass through updateChangedFlags, so the rerun
 * uses the flags of the original call, not the ones given to invoke.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import community.model.PostDetail;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Restart block for PostDetailEngagementRow. It calls it again with the arguments captured at the
 * first call.
 */
public final class PostDetailContentRecomposer implements Function2 {

    public final PostDetail postItem;
    public final boolean showComments;
    public final boolean isLoggedIn;
    public final Function0 onShare;
    public final int changedFlags;

    public PostDetailContentRecomposer(PostDetail postDetail, boolean z, boolean z10, Function0 onShare, int i2) {
        this.postItem = postDetail;
        this.showComments = z;
        this.isLoggedIn = z10;
        this.onShare = onShare;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int flags = this.changedFlags;
        // Example: stored flags 6 become 7 before updateChangedFlags is applied.
        PostDetailScreenKt.PostDetailEngagementRow(postItem, showComments, isLoggedIn, onShare, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
