package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.candidate.PurchasedPatternSummary;

import java.time.Instant;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart lambda for purchasedPatternCard. It captures the pattern, its time and two click actions
 * in the callee's order.
 */
public final class CreationLibraryInstantLambda implements TwoArgFunction {
    public final PurchasedPatternSummary state;
    public final Instant time;
    public final ZeroArgAction onFirst;
    public final ZeroArgAction onSecond;
    public final int changedFlags;

    public CreationLibraryInstantLambda(PurchasedPatternSummary purchasedPatternSummary, Instant time, ZeroArgAction onFirst, ZeroArgAction onSecond, int changedFlags) {
        this.state = purchasedPatternSummary;
        this.time = time;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Bit 0 forces recomposition; the incoming flags are cast and dropped.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.purchasedPatternCard(this.state, this.time, this.onFirst, this.onSecond, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
