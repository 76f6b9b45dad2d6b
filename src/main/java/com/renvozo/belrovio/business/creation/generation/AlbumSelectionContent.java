/*
 * Stores every argument of one GenerationConfirmationContent call so that the call can be run
 * again later: invoke hands the fields back in the constructor's order, adds the Composer it is
 * given, and returns Unit.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.album.AlbumAsset;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AlbumSelectionContent implements Function2 {
    public final AlbumAsset $album;
    public final Function0 $onRetry;
    public final Function0 $onSelect;
    public final boolean $isLoading;
    public final boolean $isEmpty;
    public final Long $endTime;
    /**
     * Flag word from the original call; invoke never passes it on as captured but sets bit 0 and
     * sends it through updateChangedFlags first.
     */
    public final int $$changed;
    public final Modifier $modifier;
    public final Long $startTime;

    public AlbumSelectionContent(AlbumAsset album, Long startTime, Long endTime, boolean isLoading, boolean isEmpty, Function0 onRetry, Function0 onSelect, Modifier modifier, int changed) {
        this.$album = album;
        this.$startTime = startTime;
        this.$endTime = endTime;
        this.$isLoading = isLoading;
        this.$isEmpty = isEmpty;
        this.$onRetry = onRetry;
        this.$onSelect = onSelect;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The incoming second argument is unboxed and then ignored, so only its type matters: a
        // non-Number throws ClassCastException and null throws NullPointerException.
        CreationGenerationScreenKt.GenerationConfirmationContent(this.$album, this.$startTime, this.$endTime, this.$isLoading, this.$isEmpty, this.$onRetry, this.$onSelect, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
