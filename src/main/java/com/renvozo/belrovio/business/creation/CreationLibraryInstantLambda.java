/*
 * Keeps what PurchasedPatternCard needs to be redrawn on its own. When Compose calls invoke, those
 * values are handed on together with the Composer it receives and a forced changed word.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.candidate.PurchasedPatternSummary;

import java.time.Instant;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for PurchasedPatternCard. It captures the pattern, its time and two click actions
 * in the callee's order.
 */
public final class CreationLibraryInstantLambda implements Function2 {
    public final PurchasedPatternSummary state;
    public final Instant time;
    /**
     * onFirst goes to the callee as its third argument and onSecond as its fourth; swapping them
     * here would swap which click runs which action.
     */
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final int changedFlags;

    public CreationLibraryInstantLambda(PurchasedPatternSummary purchasedPatternSummary, Instant time, Function0 onFirst, Function0 onSecond, int changedFlags) {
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
        // The captured word, with its lowest bit forced, is what the card receives; the Integer
        // given to invoke does not affect the call.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.PurchasedPatternCard(this.state, this.time, this.onFirst, this.onSecond, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
