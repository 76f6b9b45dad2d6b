/*
 * Re-runs CanvasIllustration with the stored box scope and fraction whenever Compose hands invoke
 * a Composer. The Integer argument is read only to satisfy the cast.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for CanvasIllustration with the captured scope and fraction.
 */
public final class CreationBoxSectionLambda implements Function2 {
    public final BoxScope scope;
    public final float fraction;
    public final int changedFlags;

    public CreationBoxSectionLambda(BoxScope boxScope, float fraction, int changedFlags) {
        this.scope = boxScope;
        this.fraction = fraction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Only the stored changed word reaches the callee, with its force bit set so the canvas
        // runs rather than being skipped.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationCenterScreenKt.CanvasIllustration(this.scope, this.fraction, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
