/*
 * Replays a GenerationResultTopBar call with its captured action and dismiss callbacks and enabled
 * state whenever it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreationGenerationScreenContent implements Function2 {
    public final Function0 onAction;
    public final Function0 onDismiss;
    /**
     * Passed through unchanged, and this class never reads or alters it.
     */
    public final boolean primaryEnabled;
    /**
     * Flags from the original call, taken first by the constructor but used only inside invoke, so
     * a stored 2 is passed on as 3 after ORing.
     */
    public final int changed;

    public CreationGenerationScreenContent(
            int changed,
            Function0 onAction,
            Function0 onDismiss,
            boolean primaryEnabled
    ) {
        this.onAction = onAction;
        this.onDismiss = onDismiss;
        this.primaryEnabled = primaryEnabled;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming Integer is unboxed and dropped. The captured flags, with bit 0 set to force
        // recomposition, go last, after the composer.
        CreationGenerationScreenKt.GenerationResultTopBar(
                this.onAction,
                this.onDismiss,
                this.primaryEnabled,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1)
        );
        return Unit.INSTANCE;
    }
}
