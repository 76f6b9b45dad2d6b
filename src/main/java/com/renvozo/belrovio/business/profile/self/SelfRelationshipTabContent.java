/*
 * Re-invokes DecomposeUiState.RelationshipTopBar with the captured relationship tab and action
 * callback, using the composer passed to invoke; the second argument is ignored.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab;

public final class SelfRelationshipTabContent implements kotlin.jvm.functions.Function2 {

    public final kotlin.jvm.functions.Function0 $onAction;

    /**
     * Holds the mask the first RelationshipTopBar call received, and is used exactly as the change
     * masks in the sibling classes.
     */
    public final int $$dirty;
    public final SelfRelationshipTab $tab;

    public SelfRelationshipTabContent(SelfRelationshipTab selfRelationshipTab, kotlin.jvm.functions.Function0 onAction, int i) {
        this.$tab = selfRelationshipTab;
        this.$onAction = onAction;
        this.$$dirty = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // The force bit is added before adjustment so the top bar is redrawn rather than skipped.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$dirty | 1);
        DecomposeUiState.RelationshipTopBar(this.$tab, this.$onAction, composer, updateChangedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
