/*
 * Stores one album collection row's data, its checked and enabled flags and its click handler. It
 * redraws AlbumCollectionRow with them when Compose reruns that row's scope.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for AlbumCollectionRow. It keeps the collection, checked and enabled state and
 * the click handler for recomposition.
 */
public final class AlbumUiStateContent implements Function2 {
    public final int $$changedBase;
    public final boolean checked;
    public final boolean enabled;
    public final Function0 onClick;
    public final AlbumCollection uiState;

    public AlbumUiStateContent(AlbumCollection albumCollection, boolean checked, boolean enabled, Function0 onClick, int $changedBase) {
        this.uiState = albumCollection;
        this.checked = checked;
        this.enabled = enabled;
        this.onClick = onClick;
        this.$$changedBase = $changedBase;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        ((Integer) $changed).intValue();
        // Bit 0 of the stored mask is set to force the call, then updateChangedFlags runs on it.
        // The changed argument to invoke is unboxed and ignored.
        AlbumPickerScreenKtKt.AlbumCollectionRow(this.uiState, this.checked, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changedBase | 1));
        return Unit.INSTANCE;
    }
}
