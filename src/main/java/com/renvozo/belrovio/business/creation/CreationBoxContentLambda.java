/*
 * Redraws SplitIllustration from the scope and fraction it holds, using the Composer passed to
 * invoke. The second argument must be a boxed int or the cast throws, yet its value is ignored.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for SplitIllustration, replaying the captured scope and fraction.
 */
public final class CreationBoxContentLambda implements Function2 {
    public final BoxScope scope;
    public final float fraction;
    public final int changedFlags;

    public CreationBoxContentLambda(BoxScope boxScope, float fraction, int changedFlags) {
        this.scope = boxScope;
        this.fraction = fraction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Bit one marks the call as forced, and updateChangedFlags then adapts the stored word
        // before it reaches SplitIllustration.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationCenterScreenKt.SplitIllustration(this.scope, this.fraction, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
