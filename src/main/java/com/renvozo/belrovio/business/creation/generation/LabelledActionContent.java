/*
 * Holds the arguments of a SavedActionButton call, including a flag word and a default mask, and
 * repeats that call whenever invoke receives a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class LabelledActionContent implements Function2 {
    public final String $label;
    public final Function0 $onClick;
    public final int $$changed;
    public final int $$changed1;
    public final Modifier $modifier;
    /**
     * $enabled and $selected are adjacent booleans in the call, so swapping them compiles without
     * error.
     */
    public final boolean $enabled;
    public final boolean $selected;

    /**
     * Apart from the two int words, which the constructor takes first and invoke passes last, the
     * parameters follow SavedActionButton's order: modifier, label, onClick, enabled, selected.
     */
    public LabelledActionContent(int changed, int changed1, Modifier modifier, String label, Function0 onClick, boolean enabled, boolean selected) {
        this.$$changed = changed;
        this.$$changed1 = changed1;
        this.$modifier = modifier;
        this.$label = label;
        this.$onClick = onClick;
        this.$enabled = enabled;
        this.$selected = selected;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Only the first word is converted and given bit 0. The second, the default mask, is passed
        // exactly as captured.
        CreationSavedScreenKt.SavedActionButton(this.$modifier, this.$label, this.$onClick, this.$enabled, this.$selected, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$changed1);
        return Unit.INSTANCE;
    }
}
