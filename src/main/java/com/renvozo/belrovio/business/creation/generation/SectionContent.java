/*
 * Repeats one SavedBottomPanel call with its captured save callback, discard callback and enabled
 * flag whenever invoke receives a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SectionContent implements Function2 {
    public final Function0 $onDiscard;
    public final Function0 $onSave;
    public final int $$changed;
    public final boolean $isEnabled;

    /**
     * The flag word comes first here but last in the SavedBottomPanel call; $onSave and $onDiscard
     * are both Function0, so swapping them compiles without error.
     */
    public SectionContent(int changed, Function0 onSave, Function0 onDiscard, boolean isEnabled) {
        this.$$changed = changed;
        this.$onSave = onSave;
        this.$onDiscard = onDiscard;
        this.$isEnabled = isEnabled;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        CreationSavedScreenKt.SavedBottomPanel(this.$onSave, this.$onDiscard, this.$isEnabled, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
