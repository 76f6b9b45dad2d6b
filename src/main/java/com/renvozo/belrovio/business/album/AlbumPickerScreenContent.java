/*
 * Holds the title text, its visibility, the bottom bar flag and the confirm and cancel handlers.
 * It replays them into AlbumTopBar whenever Compose restarts that scope.
 */
package com.renvozo.belrovio.business.album;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Restart lambda for AlbumTopBar. Compose calls it to redraw the bar with the arguments captured
 * here.
 */
public final class AlbumPickerScreenContent implements Function2 {
    public final int $$changedBase;
    public final Function0 onCancel;
    public final Function0 onConfirm;
    public final boolean showBottomBar;
    public final boolean showTitle;
    public final String title;

    public AlbumPickerScreenContent(String title, boolean showTitle, boolean showBottomBar, Function0 onConfirm, Function0 onCancel, int $changedBase) {
        this.title = title;
        this.showTitle = showTitle;
        this.showBottomBar = showBottomBar;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.$$changedBase = $changedBase;
    }

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer composer = (Composer) $composer;
        ((Integer) $changed).intValue();
        // The Integer Compose passes in is unboxed and dropped. AlbumTopBar receives the stored
        // $$changedBase with bit 0 set, the forced-call flag, after updateChangedFlags.
        AlbumPickerScreenKtKt.AlbumTopBar(this.title, this.showTitle, this.showBottomBar, this.onConfirm, this.onCancel, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changedBase | 1));
        return Unit.INSTANCE;
    }
}
