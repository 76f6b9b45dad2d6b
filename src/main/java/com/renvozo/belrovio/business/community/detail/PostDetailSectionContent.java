/*
 * Restart callback that redraws PostAuthorBar from the post, two booleans and four callbacks
 * captured at construction. The int Compose passes is discarded, and the stored changed mask with
 * its lowest bit set forces the redraw.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import community.model.PostDetail;

public final class PostDetailSectionContent implements Function2 {
    /**
     * Holds the PostDetail itself, passed as the author bar's first argument.
     */
    public final PostDetail onItemClick;
    public final boolean isWide;
    public final boolean label;
    public final Function0 list;
    public final Function0 onMore;
    public final Function0 onClick;
    public final Function0 isExpanded;
    public final int changed;

    /**
     * The four Function0 parameters share one type, so their order must match PostAuthorBar's;
     * otherwise callbacks get wired to the wrong actions without a compile error.
     */
    public PostDetailSectionContent(PostDetail onItemClick, boolean isWide, boolean label, Function0 list, Function0 onMore,
            Function0 onClick, Function0 isExpanded, int changed) {
        this.onItemClick = onItemClick;
        this.isWide = isWide;
        this.label = label;
        this.list = list;
        this.onMore = onMore;
        this.onClick = onClick;
        this.isExpanded = isExpanded;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        PostDetailScreenKt.PostAuthorBar(this.onItemClick, this.isWide, this.label, this.list, this.onMore, this.onClick, this.isExpanded, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 0x1));
        return Unit.INSTANCE;
    }
}
