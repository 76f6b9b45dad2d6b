/*
 * Lets DecomposeUiState.RelationshipInfo recompose for one user. It keeps the user, the enabled
 * flag and the modifier, and replays them with the supplied Composer and the saved mask.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

import relation.RelationshipUser;

public final class RelationshipInfoUpdateScope implements kotlin.jvm.functions.Function2 {
    public final RelationshipUser user;
    public final boolean enabled;
    public final Modifier modifier;
    public final int changed;

    public RelationshipInfoUpdateScope(RelationshipUser user, boolean enabled, Modifier modifier, int changed) {
        this.user = user;
        this.enabled = enabled;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // The argument given to invoke is dropped. Bit 0 of the captured mask is set so that the
        // info block recomposes on replay.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeUiState.RelationshipInfo(user, enabled, modifier, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
