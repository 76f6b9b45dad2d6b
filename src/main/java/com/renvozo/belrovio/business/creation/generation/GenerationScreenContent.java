/*
 * Stores the arguments of one CandidateStrip call, from the item list and texts through three
 * booleans and two click callbacks to the modifier, and repeats that call with them whenever
 * invoke is given a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class GenerationScreenContent implements Function2 {
    /**
     * Only the list reference is stored, so changes its owner makes to that same list appear on
     * the next invoke.
     */
    public final List $items;
    public final boolean $isEnabled;
    public final boolean $isExpanded;
    public final boolean $isSelected;
    public final Function1 $onActionClick;
    public final Function1 $onItemClick;
    public final int $$changed;
    public final int $$changed1;
    public final String $subtitle;
    public final Modifier $modifier;
    public final String $title;

    /**
     * Parameters are kept in CandidateStrip's order, so invoke passes the fields across position
     * by position; $onItemClick and $onActionClick are both Function1 and could be swapped without
     * a compile error.
     */
    public GenerationScreenContent(List items, String title, boolean isSelected, boolean isEnabled, String subtitle, boolean isExpanded, Function1 onItemClick, Function1 onActionClick, Modifier modifier, int changed, int changed1) {
        this.$items = items;
        this.$title = title;
        this.$isSelected = isSelected;
        this.$isEnabled = isEnabled;
        this.$subtitle = subtitle;
        this.$isExpanded = isExpanded;
        this.$onItemClick = onItemClick;
        this.$onActionClick = onActionClick;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The incoming flags are read and dropped, and the first captured word is used instead,
        // with bit 0, which forces the rerun rather than letting it skip.
        CreationGenerationScreenKt.CandidateStrip(this.$items, this.$title, this.$isSelected, this.$isEnabled, this.$subtitle, this.$isExpanded, this.$onItemClick, this.$onActionClick, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
