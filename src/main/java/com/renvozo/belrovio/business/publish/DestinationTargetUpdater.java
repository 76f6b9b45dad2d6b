/*
 * Holds one CreationSummary and its select callback so PublishPatternCard can be re-invoked for
 * that single card; each restart forwards both unchanged with the Composer and forced flags.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.candidate.CreationSummary;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Restart callback for PublishPatternCard, capturing the draft and the select action.
 */
public final class DestinationTargetUpdater implements Function2 {
    public final CreationSummary target;
    public final Function0 onSelect;
    public final int changedFlags;

    public DestinationTargetUpdater(CreationSummary publishDraft, Function0 onSelect, int i) {
        this.target = publishDraft;
        this.onSelect = onSelect;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        CreationSummary publishDraft = this.target;
        Function0 onSelect = this.onSelect;
        ((Integer) num).intValue();
        // Setting bit 0 before updateChangedFlags makes the card run its body even when its
        // arguments compare equal; flags 2 become 3.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        PublishPatternPickerKt.PublishPatternCard(publishDraft, onSelect, (Composer) composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
