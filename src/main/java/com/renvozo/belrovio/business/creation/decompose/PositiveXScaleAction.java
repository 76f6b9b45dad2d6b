/*
 * Click action that nudges the alignment by one positive step through offsetAlignment. It passes
 * the captured transform, width, height, viewport and callback, with the step as the
 * second-to-last argument and 0 as the last.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.MutableDoubleState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class PositiveXScaleAction implements Function0 {

    /**
     * Read on each click, so the step tracks the current scale rather than the value at
     * construction.
     */
    public final MutableDoubleState scale;
    public final Function3 onUpdate;
    public final ManualCropGridInfo transform;
    public final int height;
    public final ProcessingImageSize viewport;
    public final int width;

    public PositiveXScaleAction(int width, int height, MutableDoubleState scale, ManualCropGridInfo transform, ProcessingImageSize viewport, Function3 onUpdate) {
        this.scale = scale;
        this.transform = transform;
        this.width = width;
        this.height = height;
        this.viewport = viewport;
        this.onUpdate = onUpdate;
    }

    @Override
    public final Object invoke() {
        // The step is 1 / scale. For example, a scale of 5 sends 0.2 followed by 0.0.
        DecomposeFlowScreenKt.offsetAlignment(this.transform, this.width, this.height, this.viewport, this.onUpdate, 1.0d / this.scale.getDoubleValue(), 0.0d);
        return Unit.INSTANCE;
    }
}
