/*
 * Restart block that reruns TotalCard for one stored int index. It passes the Composer and the
 * stored flags with bit 0 set through updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class IndexedContentLambda implements Function2 {

    public final int changedFlags;

    public final int index;

    public IndexedContentLambda(int index, int changedFlags) {

        this.index = index;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        // The index is the only data TotalCard receives here, and it comes before the composer.
        MelneLinScreenKt.TotalCard(this.index, (Composer) composerArg, updateChangedFlags);

        return kotlin.Unit.INSTANCE;
    }
}
