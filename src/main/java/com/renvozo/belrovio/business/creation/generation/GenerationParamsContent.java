/*
 * Captures the arguments of a GenerationCostValue call, from the estimate, playing flag, elapsed
 * time, task limit and progress value to a flag word, and repeats that call whenever invoke
 * receives a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class GenerationParamsContent implements Function2 {
    /**
     * A boxed Long, so it can be null, while $elapsedMillis below is a primitive long that always
     * holds a number.
     */
    public final Long $estimateSeconds;
    public final int $$changed;
    public final boolean $isPlaying;
    public final long $elapsedMillis;
    public final int $maxConcurrentTasks;
    public final float $progress;

    public GenerationParamsContent(Long estimateSeconds, boolean isPlaying, long elapsedMillis, int maxConcurrentTasks, float progress, int changed) {
        this.$estimateSeconds = estimateSeconds;
        this.$isPlaying = isPlaying;
        this.$elapsedMillis = elapsedMillis;
        this.$maxConcurrentTasks = maxConcurrentTasks;
        this.$progress = progress;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Bit 0 is set on the captured word before updateChangedFlags; the incoming flags are not
        // used.
        CreationGenerationScreenKt.GenerationCostValue(this.$estimateSeconds, this.$isPlaying, this.$elapsedMillis, this.$maxConcurrentTasks, this.$progress, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
