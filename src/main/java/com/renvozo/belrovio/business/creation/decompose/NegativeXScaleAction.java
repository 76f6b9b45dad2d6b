/*
 * Click action that nudges the alignment by one step through offsetAlignment. It passes the
 * captured transform, width, height, viewport and update callback, with 0 as the second-to-last
 * argument and a negative step as the last.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.MutableDoubleState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class NegativeXScaleAction implements Function0 {

    /**
     * Read at click time rather than construction, so the step follows the current scale value.
     */
    public final MutableDoubleState scale;
    public final Function3 onUpdate;
    public final ManualCropGridInfo transform;
    public final int height;
    public final ProcessingImageSize viewport;
    public final int width;

    public NegativeXScaleAction(int width, int height, MutableDoubleState scale, ManualCropGridInfo transform, ProcessingImageSize viewport, Function3 onUpdate) {
        this.scale = scale;
        this.transform = transform;
        this.width = width;
        this.height = height;
        this.viewport = viewport;
        this.onUpdate = onUpdate;
    }

    @Override
    public final Object invoke() {
        // The step is 1 / scale, negated. For example, a scale of 4 sends 0.0 and -0.25.
        DecomposeFlowScreenKt.offsetAlignment(this.transform, this.width, this.height, this.viewport, this.onUpdate, 0.0d, -(1.0d / this.scale.getDoubleValue()));
        return Unit.INSTANCE;
    }
}
