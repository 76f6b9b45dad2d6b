/*
 * Click action that shrinks the alignment grid's cell size by one step. It resolves the current
 * alignment from transform and the captured x and y, then hands the same origin with a smaller
 * cell size to applyAlignment, tagged as a SIZE adjustment.
 */
package com.renvozo.belrovio.business.creation.decompose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class DecreaseEdgeAction implements Function0 {

    /**
     * Divisor for the step, so the step is 0.5 / scale. A larger scale gives a finer step.
     */
    public final double scale;
    public final ManualCropGridInfo transform;
    public final int y;
    public final ProcessingImageSize viewport;
    public final Function3 onUpdate;
    public final int x;

    public DecreaseEdgeAction(ManualCropGridInfo transform, int x, int y, double scale, ProcessingImageSize viewport, Function3 onUpdate) {
        this.transform = transform;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.viewport = viewport;
        this.onUpdate = onUpdate;
    }

    @Override
    public final Object invoke() {
        AlignmentParameters parameters = DecomposeFlowScreenKt.resolveAlignment(this.transform, this.x, this.y);
        // When resolveAlignment returns null, the click does nothing and onUpdate is not called.
        if (parameters != null) {
            // For example, with scale 2 and cellSize 10, the new size is 10 - 0.25 = 9.75. originX
            // and originY stay as resolved.
            DecomposeFlowScreenKt.applyAlignment(this.viewport, this.onUpdate, parameters.originX, parameters.originY, parameters.cellSize - (0.5d / this.scale), AlignmentAdjustment.SIZE);
        }
        return Unit.INSTANCE;
    }
}
