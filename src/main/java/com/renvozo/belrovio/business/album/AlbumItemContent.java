/*
 * Captures the arguments of one album grid cell so Compose can redraw that cell alone. invoke
 * casts the composer, ignores the incoming changed value and calls AlbumGridItem with the saved
 * item, position, selection flags and click handler.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for AlbumGridItem. It holds everything the grid cell needs to be drawn again.
 */
public final class AlbumItemContent implements Function2 {
    public final int $$changedBase;
    public final AlbumAsset item;
    public final boolean multiSelect;
    public final Function0 onClick;
    public final Integer position;
    public final boolean selected;

    public AlbumItemContent(AlbumAsset albumAsset, Integer position, boolean selected, boolean multiSelect, Function0 onClick, int $changedBase) {
        this.item = albumAsset;
        this.position = position;
        this.selected = selected;
        this.multiSelect = multiSelect;
        this.onClick = onClick;
        this.$$changedBase = $changedBase;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        ((Integer) $changed).intValue();
        // The captured mask goes in with bit 0 set, which Compose reads as a forced call, and
        // updateChangedFlags runs on it before the restart.
        AlbumPickerScreenKtKt.AlbumGridItem(this.item, this.position, this.selected, this.multiSelect, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changedBase | 1));
        return Unit.INSTANCE;
    }
}
