/*
 * Recomposes one generationHistoryRow from its stored result, progress, selected and enabled
 * flags, date and click action. These are passed in the order the callee declares, followed by the
 * Composer and the adjusted changed word.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.candidate.GenerationResult;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class CreationLibraryFlagLambda implements Function2 {
    public final GenerationResult creation;
    public final float progress;
    public final boolean selected;
    public final boolean enabled;
    /**
     * The date is a boxed Long, so it can be null, and it reaches the callee unchanged.
     */
    public final Long date;
    public final Function0 onClick;
    public final int changedFlags;

    public CreationLibraryFlagLambda(GenerationResult generationResult, float progress, boolean selected, boolean enabled, Long date, Function0 onClick, int changedFlags) {
        this.creation = generationResult;
        this.progress = progress;
        this.selected = selected;
        this.enabled = enabled;
        this.date = date;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // The stored word gets bit one set to force the run, while the flags argument of invoke is
        // unboxed and dropped.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.generationHistoryRow(this.creation, this.progress, this.selected, this.enabled, this.date, this.onClick, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
