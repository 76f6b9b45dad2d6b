/*
 * Lets ProfileMessageArea be composed again by itself. invoke passes the stored content lambda and
 * the captured changed mask, with its low bit forced on, together with the supplied Composer.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ProfileMessageAreaUpdateScope implements kotlin.jvm.functions.Function2 {
    /**
     * content is a three-argument function forwarded untouched. This class never calls it itself.
     */
    public final kotlin.jvm.functions.Function3 content;
    public final int changed;

    public ProfileMessageAreaUpdateScope(kotlin.jvm.functions.Function3 content, int changed) {
        this.content = content;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // The mask from construction is reused, not the invoke argument, and bit 0 is set before
        // normalization.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ProfileScreenKt.ProfileMessageArea(content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
