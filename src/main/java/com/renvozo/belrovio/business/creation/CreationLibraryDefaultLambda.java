/*
 * Replays PurchasedPatternsLoading, whose only inputs are the Composer and a changed word, so that
 * word is all that is stored.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for PurchasedPatternsLoading, which takes no inputs besides the flags.
 */
public final class CreationLibraryDefaultLambda implements Function2 {
    public final int changedFlags;

    public CreationLibraryDefaultLambda(int changedFlags) {
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Forcing bit one makes the loading view run rather than be skipped; the Integer passed to
        // invoke is ignored.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.PurchasedPatternsLoading(composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
