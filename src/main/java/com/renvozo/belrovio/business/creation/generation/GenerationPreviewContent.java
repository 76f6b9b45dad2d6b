/*
 * Reruns GenerationCandidateLoading with the Composer passed to invoke; the only captured state is
 * the flag word from the original call.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class GenerationPreviewContent implements Function2 {
    public final int $$changed;

    public GenerationPreviewContent(int changed) {
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The word gets bit 0 and goes through updateChangedFlags; the incoming flags are unboxed
        // and dropped.
        CreationGenerationScreenKt.GenerationCandidateLoading((Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
