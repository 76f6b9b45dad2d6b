/*
 * Captures the arguments of one OutlinedResultButton call and repeats that call with the stored
 * label, click handler, enabled flag and modifier whenever invoke is given a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class GenerationLabelContent implements Function2 {
    public final String $label;
    public final Function0 $onClick;
    public final Modifier $modifier;
    public final int $$changed;
    public final boolean $enabled;

    /**
     * The constructor takes the flag word and modifier first, while OutlinedResultButton wants
     * label, onClick, enabled, then modifier, so invoke reorders them.
     */
    public GenerationLabelContent(int changed, Modifier modifier, String label, Function0 onClick, boolean enabled) {
        this.$$changed = changed;
        this.$modifier = modifier;
        this.$label = label;
        this.$onClick = onClick;
        this.$enabled = enabled;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Bit 0 on the captured word forces the rerun.
        CreationGenerationScreenKt.OutlinedResultButton(this.$label, this.$onClick, this.$enabled, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
