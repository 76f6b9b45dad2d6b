package com.renvozo.belrovio.business.profile.author;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.profile.scroll.CollapsibleProfileScrollState;

import kotlin.Unit;

/**
 * Restart lambda for AuthorHeaderActions, replaying the captured elevation, scroll state, two
 * flags and three callbacks.
 */
public final class AuthorStatsComposable implements ud.p {

    public final int changedFlags;
    public final float elevation;
    public final CollapsibleProfileScrollState stats;
    public final boolean isLoading;
    public final boolean isEmpty;
    public final ud.a_2 onPrimaryAction;
    public final ud.a_2 onSecondaryAction;
    public final ud.a_2 onTertiaryAction;

    public AuthorStatsComposable(float f, CollapsibleProfileScrollState state, boolean z, boolean z2, ud.a_2 function03, ud.a_2 function04, ud.a_2 function05, int bits) {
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
        // The lowest bit forces the re-run; the Integer argument is only unboxed.
        int i2 = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        AuthorProfileScreenKt.AuthorHeaderActions(elevation, stats, isLoading, isEmpty, onPrimaryAction, onSecondaryAction, onTertiaryAction, p0r, i2);
        return Unit.INSTANCE;
    }
}
