/*
 * Redraws a generationHistorySkeletonRow at the stored height, using the Composer handed to invoke
 * and the stored changed word.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class CreationLibraryHeightLambda implements Function2 {
    public final float height;
    public final int changedFlags;

    public CreationLibraryHeightLambda(float height, int changedFlags) {
        this.height = height;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Only the stored word is used: it is forced with bit one and run through
        // updateChangedFlags, while the passed Integer is ignored.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.generationHistorySkeletonRow(this.height, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
