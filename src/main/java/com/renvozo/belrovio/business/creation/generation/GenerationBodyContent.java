package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;

/**
 * Restart block for GenerationResultContent. It holds the UI state, the back action, seven
 * one-argument callbacks, the nested content lambda, three flags and the modifier.
 */
public final class GenerationBodyContent implements TwoArgFunction {
    public final TwoArgFunction $content;
    public final ZeroArgAction $onBack;
    public final OneArgFunction $onChange;
    public final OneArgFunction $onDelete;
    public final OneArgFunction $onEnabledChange;
    public final OneArgFunction $onInput;
    public final OneArgFunction $onRegenerate;
    public final OneArgFunction $onSelect;
    public final int $$changed;
    public final int $$changed1;
    public final boolean $isEnabled;
    public final boolean $isLoading;
    public final boolean $isVisible;
    public final Modifier $modifier;
    public final CreationGenerationUiState $state;
    public final String $title;

    public GenerationBodyContent(CreationGenerationUiState generationUiState, ZeroArgAction onBack, OneArgFunction onChange, boolean isEnabled, boolean isVisible, String title, OneArgFunction onSelect, boolean isLoading, OneArgFunction onInput, OneArgFunction onDelete, OneArgFunction onEnabledChange, OneArgFunction onRegenerate, TwoArgFunction content, Modifier modifier, int changed, int changed1) {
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

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Both flag words pass through updateChangedFlags, and only the first gets bit 0. The
        // seven OneArgFunction slots share one type, so their order must be kept by hand to match
        // the signature.
        CreationGenerationScreenKt.GenerationResultContent(this.$state, this.$onBack, this.$onChange, this.$isEnabled, this.$isVisible, this.$title, this.$onSelect, this.$isLoading, this.$onInput, this.$onDelete, this.$onEnabledChange, this.$onRegenerate, this.$content, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1));
        return Unit.INSTANCE;
    }
}
