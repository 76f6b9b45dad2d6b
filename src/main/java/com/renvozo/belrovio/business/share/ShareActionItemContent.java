/*
 * Restart lambda for ShareActionItem. It captures the label, icon resource, three boolean options,
 * click callback, changed bits and default-parameter flags in the exact order ShareActionItem
 * takes them. invoke replays the call when the item's scope is invalidated.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ShareActionItemContent implements Function2 {
    public final int changedBits;
    public final boolean enabled;
    /**
     * Passed through unchanged as the last argument of ShareActionItem on every restart. Only
     * changedBits is adjusted.
     */
    public final int flags;
    public final String label;
    public final int icon;
    public final boolean showDivider;
    public final boolean primary;
    public final Function0 onClick;

    public ShareActionItemContent(String label, int icon, boolean enabled, boolean showDivider, boolean primary, Function0 onClick, int changedBits, int flags) {
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
        this.showDivider = showDivider;
        this.primary = primary;
        this.onClick = onClick;
        this.changedBits = changedBits;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming changed value is discarded. The stored bits gain bit 0 so the replayed item
        // is forced to recompose, and updateChangedFlags normalises them for the call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        SharePanelComponentsKt.ShareActionItem(label, icon, enabled, showDivider, primary, onClick, composer, updateChangedFlags, flags);
        return Unit.INSTANCE;
    }
}
