/*
 * Recomposes generationHistoryActionRow with two strings and three longs. The interleaved order
 * title, startTime, subtitle, endTime, duration matches the callee's parameters.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class CreationLibraryTextLambda implements Function2 {
    public final String title;
    public final long startTime;
    public final String subtitle;
    public final long endTime;
    /**
     * The duration is stored and passed as a raw long; no unit conversion happens here.
     */
    public final long duration;
    public final int changedFlags;

    public CreationLibraryTextLambda(String title, long startTime, String subtitle, long endTime, long duration, int changedFlags) {
        this.title = title;
        this.startTime = startTime;
        this.subtitle = subtitle;
        this.endTime = endTime;
        this.duration = duration;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object flagsObject) {
        Composer composer = (Composer)composerObject;
        ((Integer)flagsObject).intValue();
        // Bit one of the stored word is forced so the row runs again; the flags argument of invoke
        // is unboxed and left unused.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        CreationLibraryScreensKt.generationHistoryActionRow(this.title, this.startTime, this.subtitle, this.endTime, this.duration, composer, updatedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
