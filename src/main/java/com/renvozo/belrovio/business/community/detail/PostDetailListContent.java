/*
 * Keeps the avatar list and id for the next redraw and ignores the int Compose hands in.
 */
package com.renvozo.belrovio.business.community.detail;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart callback that redraws UnlockUserAvatars.
 */
public final class PostDetailListContent implements Function2 {
    public final List imagePainter;

    public final long id;

    public final int changed;

    /**
     * The constructor takes the mask first and the list last, while UnlockUserAvatars receives the
     * list first and the mask last.
     */
    public PostDetailListContent(int changed, long id, List imagePainter) {
        this.imagePainter = imagePainter;
        this.id = id;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        final Composer composer = (Composer) object;
        ((Integer) object2).intValue();
        // Setting the lowest bit in the mask forces the avatars to redraw.
        PostDetailScreenKt.UnlockUserAvatars(this.imagePainter, this.id, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
