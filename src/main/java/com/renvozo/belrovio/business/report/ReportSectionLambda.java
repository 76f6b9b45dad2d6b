/*
 * Redraws one reportAttachment entry from a stored album asset, its selected flag and its toggle
 * callback. It uses the Composer passed to invoke and the changed mask saved at construction, with
 * the mask's lowest bit set.
 */
package com.renvozo.belrovio.business.report;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.album.AlbumAsset;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReportSectionLambda implements Function2 {
    public final AlbumAsset album;
    public final boolean selected;
    public final Function0 onToggle;
    /**
     * Mask from the call that built this instance. It is never reassigned, so each invoke computes
     * the same value from it.
     */
    public final int changedFlags;

    public ReportSectionLambda(AlbumAsset albumArg, boolean selectedArg, Function0 onToggleArg, int changedFlagsArg) {
        album = albumArg;
        this.selected = selectedArg;
        onToggle = onToggleArg;
        this.changedFlags = changedFlagsArg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        CommunityReportScreenKt.reportAttachment(album, selected, onToggle, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

}
