/*
 * The composer calls invoke with a Composer and an int that it ignores. The stored list,
 * PostImage, title and onTagClick are passed on unchanged, together with changedFlags after its
 * lowest bit is set and updateChangedFlags is applied.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import community.model.PostImage;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.Unit;

/**
 * Restart block for DetailImagePager with the captured list, image, title and click handler.
 */
public final class PostDetailListRecomposer implements Function2 {

    public final List items;
    /**
     * This field holds the PostImage that is passed as the second argument to DetailImagePager.
     */
    public final PostImage author;
    public final String title;
    public final Function1 onTagClick;
    public final int changedFlags;

    public PostDetailListRecomposer(List list, PostImage postImage, String str, Function1 onTagClick, int i2) {
        this.items = list;
        this.author = postImage;
        this.title = str;
        this.onTagClick = onTagClick;
        this.changedFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int flags = this.changedFlags;
        PostDetailScreenKt.DetailImagePager(items, author, title, onTagClick, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
        return Unit.INSTANCE;
    }
}
