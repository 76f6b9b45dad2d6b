/*
 * Redraws the picker screen with the request state, select and delete callbacks, enabled flag and
 * modifier captured at creation. invoke discards the changed value Compose passes in and reuses
 * the two saved masks.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for AlbumPickerScreen. Unlike the others, it keeps a separate $default mask.
 */
public final class AlbumPickerContent implements Function2 {
    public final int $$changed;
    public final int $$default;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function1 onDelete;
    public final Function1 onSelect;
    public final AlbumPickerRequest state;

    public AlbumPickerContent(AlbumPickerRequest albumPickerRequest, Function1 onSelect, Function1 onDelete, boolean enabled, Modifier modifier, int $changed, int $default) {
        this.state = albumPickerRequest;
        this.onSelect = onSelect;
        this.onDelete = onDelete;
        this.enabled = enabled;
        this.modifier = modifier;
        this.$$changed = $changed;
        this.$$default = $default;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        ((Integer) $changed).intValue();
        // Only $$changed gets bit 0 set, the forced-call flag, and passes through
        // updateChangedFlags. $$default goes through untouched, so parameters that took their
        // default values on the first call take them again.
        AlbumPickerScreenKtKt.AlbumPickerScreen(this.state, this.onSelect, this.onDelete, this.enabled, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$$default);
        return Unit.INSTANCE;
    }
}
