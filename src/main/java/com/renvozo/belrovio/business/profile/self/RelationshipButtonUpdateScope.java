/*
 * Replays one RelationshipButton call for a relationship user on a given tab. The user, the tab,
 * the enabled and visible flags and the click callback are stored at construction. invoke passes
 * them to DecomposeUiState.RelationshipButton along with the supplied Composer and the saved mask,
 * after forcing the mask's low bit.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab;

import kotlin.Unit;

import relation.RelationshipUser;

public final class RelationshipButtonUpdateScope implements kotlin.jvm.functions.Function2 {
    public final RelationshipUser user;
    public final SelfRelationshipTab tab;
    public final boolean enabled;
    /**
     * Both flags are forwarded as given. Whether the button hides or disables itself is decided
     * inside RelationshipButton, not here.
     */
    public final boolean visible;
    public final kotlin.jvm.functions.Function0 onClick;
    public final int changed;

    public RelationshipButtonUpdateScope(RelationshipUser user, SelfRelationshipTab tab, boolean enabled,
            boolean visible, kotlin.jvm.functions.Function0 onClick, int changed) {
        this.user = user;
        this.tab = tab;
        this.enabled = enabled;
        this.visible = visible;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // The int argument of invoke plays no part. Only the constructor's mask, ORed with 1, is
        // normalized and passed on.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeUiState.RelationshipButton(user, tab, enabled, visible, onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
