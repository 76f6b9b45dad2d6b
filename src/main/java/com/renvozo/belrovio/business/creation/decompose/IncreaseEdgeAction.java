/*
 * Click action that enlarges the alignment grid's cell size by one step. It resolves the current
 * alignment from transform and the captured x and y, then passes the same origin with a larger
 * cell size to applyAlignment, tagged as a SIZE adjustment.
 */
package com.renvozo.belrovio.business.creation.decompose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class IncreaseEdgeAction implements Function0 {

    /**
     * The step is 0.5 / scale, so a higher scale produces a smaller increment.
     */
    public final double scale;
    public final Function3 onUpdate;
    public final ManualCropGridInfo transform;
    public final int y;
    public final ProcessingImageSize viewport;
    public final int x;

    public IncreaseEdgeAction(ManualCropGridInfo transform, int x, int y, double scale, ProcessingImageSize viewport, Function3 onUpdate) {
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
        // A null result from resolveAlignment leaves everything unchanged and skips onUpdate.
        if (parameters != null) {
            // For example, with scale 2 and cellSize 10, the new size is 10 + 0.25 = 10.25. The
            // origin is unchanged.
            DecomposeFlowScreenKt.applyAlignment(this.viewport, this.onUpdate, parameters.originX, parameters.originY, parameters.cellSize + (0.5d / this.scale), AlignmentAdjustment.SIZE);
        }
        return Unit.INSTANCE;
    }
}
