/*
 * Re-runs the ProfileGridSkeleton composable, which takes no arguments. It keeps only the changed
 * mask and replays it with bit 0 set.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ProfileGridSkeletonUpdateScope implements kotlin.jvm.functions.Function2 {
    public final int changed;

    public ProfileGridSkeletonUpdateScope(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        ((Number) p1).intValue();
        // The int handed to invoke is discarded, and the stored mask is used instead.
        ProfileScreenKt.ProfileGridSkeleton(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
