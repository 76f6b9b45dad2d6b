/*
 * Stores every argument of one GenerationResultContent call, including two flag words, so the call
 * can be repeated with the same values: invoke reads the fields back, inserts the Composer it
 * receives and returns Unit. The fields are final and set only in the constructor, so each rerun
 * passes the same references as the original call.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class GenerationBodyContent implements Function2 {
    /**
     * Composable slot passed thirteenth, just before the modifier.
     */
    public final Function2 $content;
    public final Function0 $onBack;
    public final Function1 $onChange;
    public final Function1 $onDelete;
    public final Function1 $onEnabledChange;
    public final Function1 $onInput;
    public final Function1 $onRegenerate;
    public final Function1 $onSelect;
    public final int $$changed;
    public final int $$changed1;
    public final boolean $isEnabled;
    public final boolean $isLoading;
    public final boolean $isVisible;
    public final Modifier $modifier;
    /**
     * The UI state object passed first; only its reference is held here.
     */
    public final CreationGenerationUiState $state;
    public final String $title;

    /**
     * Parameters arrive in the order GenerationResultContent takes them, so invoke passes the
     * fields straight across with no reordering.
     */
    public GenerationBodyContent(CreationGenerationUiState generationUiState, Function0 onBack, Function1 onChange, boolean isEnabled, boolean isVisible, String title, Function1 onSelect, boolean isLoading, Function1 onInput, Function1 onDelete, Function1 onEnabledChange, Function1 onRegenerate, Function2 content, Modifier modifier, int changed, int changed1) {
        this.$state = generationUiState;
        this.$onBack = onBack;
        this.$onChange = onChange;
        this.$isEnabled = isEnabled;
        this.$isVisible = isVisible;
        this.$title = title;
        this.$onSelect = onSelect;
        this.$isLoading = isLoading;
        this.$onInput = onInput;
        this.$onDelete = onDelete;
        this.$onEnabledChange = onEnabledChange;
        this.$onRegenerate = onRegenerate;
        this.$content = content;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$changed1 = changed1;
    }

    /**
     * Casting the first argument to Composer and unboxing the second happen before the call, so a
     * wrong type or a null second argument throws before anything is composed.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Both flag words pass through updateChangedFlags, and only the first gets bit 0. The
        // seven Function1 slots share one type, so their order must be kept by hand to match
        // the signature.
        CreationGenerationScreenKt.GenerationResultContent(this.$state, this.$onBack, this.$onChange, this.$isEnabled, this.$isVisible, this.$title, this.$onSelect, this.$isLoading, this.$onInput, this.$onDelete, this.$onEnabledChange, this.$onRegenerate, this.$content, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1));
        return Unit.INSTANCE;
    }
}
