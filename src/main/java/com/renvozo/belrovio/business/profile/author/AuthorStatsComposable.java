/*
 * Captures the arguments of one AuthorHeaderActions call: an elevation value, the collapsible
 * scroll state, loading and empty flags, and three callbacks. invoke replays that call with the
 * Composer it is given and the stored flag word after setting its lowest bit.
 */
package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.profile.scroll.CollapsibleProfileScrollState;

import kotlin.Unit;

public final class AuthorStatsComposable implements kotlin.jvm.functions.Function2 {

    public final int changedFlags;
    public final float elevation;
    public final CollapsibleProfileScrollState stats;
    public final boolean isLoading;
    public final boolean isEmpty;
    public final kotlin.jvm.functions.Function0 onPrimaryAction;
    public final kotlin.jvm.functions.Function0 onSecondaryAction;
    public final kotlin.jvm.functions.Function0 onTertiaryAction;

    /**
     * Arguments map by position, so z is isLoading and z2 is isEmpty; passing them the other way
     * round would invert both.
     */
    public AuthorStatsComposable(float f, CollapsibleProfileScrollState state, boolean z, boolean z2, kotlin.jvm.functions.Function0 function03, kotlin.jvm.functions.Function0 function04, kotlin.jvm.functions.Function0 function05, int bits) {
        elevation = f;
        stats = state;
        isLoading = z;
        isEmpty = z2;
        onPrimaryAction = function03;
        onSecondaryAction = function04;
        onTertiaryAction = function05;
        changedFlags = bits;
    }

    @Override
    public Object invoke(Object p0, Object p1) {
        Composer p0r = (Composer) p0;
        ((Integer) p1).intValue();
        // The second invoke argument must be an Integer but is otherwise ignored.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AuthorProfileScreenKt.AuthorHeaderActions(elevation, stats, isLoading, isEmpty, onPrimaryAction, onSecondaryAction, onTertiaryAction, p0r, i2);
        return Unit.INSTANCE;
    }
}
