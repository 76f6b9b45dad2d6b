/*
 * Re-invokes DecomposeUiState.RelationshipCentered with the captured content slot, handing it the
 * composer it is given and ignoring the second argument.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ContentSlotLambda implements kotlin.jvm.functions.Function2 {

    public final int $$changed;
    public final kotlin.jvm.functions.Function2 $content;

    public ContentSlotLambda(int i, kotlin.jvm.functions.Function2 content) {
        this.$content = content;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // Setting the lowest bit of the stored change mask marks the call as forced under the
        // Compose flag convention, so the callee runs its body rather than skipping.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags($$changed | 1);
        DecomposeUiState.RelationshipCentered(composer, updateChangedFlags, $content);
        return kotlin.Unit.INSTANCE;
    }
}
