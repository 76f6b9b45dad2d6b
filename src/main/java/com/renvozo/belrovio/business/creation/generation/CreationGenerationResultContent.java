/*
 * Holds the arguments of one GenerationResultStatus call and replays them when invoked with a
 * Composer, so the same status, sizes, index and modifier are drawn again on recomposition.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for GenerationResultStatus. Width, height and index are boxed and may be
 * null; they are passed on as given.
 */
public final class CreationGenerationResultContent implements Function2 {
    public final GenerationResultStatus status;
    /**
     * Flags captured from the first call; invoke ORs in bit 0 before passing them on, so a stored
     * 4 becomes 5.
     */
    public final int changed;
    public final Integer width;
    public final Modifier modifier;

    public final Integer index;
    public final Integer height;

    public CreationGenerationResultContent(
            GenerationResultStatus status,
            Integer width,
            Integer height,
            Integer index,
            Modifier modifier,
            int changed
    ) {
        this.status = status;
        this.width = width;
        this.height = height;
        this.index = index;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The flags argument given to invoke is only checked to be a non-null Integer and then
        // discarded, so the captured value, not the incoming one, feeds updateChangedFlags.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(
                this.changed | 1);
        // The composer and recomputed flags trail the five captured values, matching the parameter
        // order the call expects.
        CreationGenerationScreenKt.GenerationResultStatus(
                this.status,
                this.width,
                this.height,
                this.index,
                this.modifier,
                composer,
                updateChangedFlags
        );
        return Unit.INSTANCE;
    }
}
