/*
 * Restart callback that redraws PostDetailBottomBar with the post, the owner and loading flags,
 * and the like, share and report callbacks it captured. The int Compose passes in is discarded;
 * the stored changed mask with its lowest bit set goes to the bar instead, forcing it to redraw.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import community.model.PostDetail;

public final class PostDetailContentUpdater implements Function2 {
    public final PostDetail post;
    public final boolean isOwner;
    public final boolean isLoading;
    public final Function0 onLike;
    public final Function0 onShare;
    public final Function0 onReport;
    public final int changed;

    public PostDetailContentUpdater(PostDetail post, boolean isOwner, boolean isLoading, Function0 onLike, Function0 onShare,
            Function0 onReport, int changed) {
        this.post = post;
        this.isOwner = isOwner;
        this.isLoading = isLoading;
        this.onLike = onLike;
        this.onShare = onShare;
        this.onReport = onReport;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Arguments keep the order of PostDetailBottomBar's parameters; swapping the two booleans
        // or the three callbacks would compile unnoticed.
        PostDetailScreenKt.PostDetailBottomBar(this.post, this.isOwner, this.isLoading, this.onLike, this.onShare, this.onReport, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
