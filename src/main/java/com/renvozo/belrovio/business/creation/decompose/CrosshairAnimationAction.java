/*
 * Recenters the crosshair view. It cancels and clears any job held in jobState, clamps the current
 * scale into the range 1 to maxScale, then writes that scale and an offset that moves the stored
 * point to the view center. Offsets are packed as two floats in one long, with x in the high 32
 * bits and y in the low 32 bits, the same layout read from offsetPacked. The three states are held
 * by reference, so the writes are seen by anything else reading them.
 */
package com.renvozo.belrovio.business.creation.decompose;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import kotlin.Unit;
import kotlinx.coroutines.Job;

public final class CrosshairAnimationAction implements kotlin.jvm.functions.Function0 {

    public final float maxScale;

    public final float baseStep;

    /**
     * Target point, with the x float bits in the high 32 bits and the y float bits in the low 32
     * bits.
     */
    public final long offsetPacked;

    public final int viewWidth;

    public final int viewHeight;

    public final MutableState jobState;

    public final MutableFloatState scaleState;

    public final MutableState offsetState;

    public CrosshairAnimationAction(float maxScale, float baseStep, long offsetPacked, int viewWidth, int viewHeight, MutableState jobState, MutableFloatState scaleState, MutableState offsetState) {
        this.maxScale = maxScale;
        this.baseStep = baseStep;
        this.offsetPacked = offsetPacked;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.jobState = jobState;
        this.scaleState = scaleState;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke() {
        // Stop any running job before applying the new scale and offset
        Job job = (Job) this.jobState.getValue();
        if (job != null) {
            job.cancel(null);
        }
        // Clearing the slot after cancelling leaves no stale job for a later call to cancel again.
        this.jobState.setValue(null);
        MutableFloatState mutableFloatState = this.scaleState;
        // The scale goes through coerceIn with bounds 1 and maxScale, and the result is written
        // back to scaleState below.
        float scale = kotlin.ranges.RangesKt.coerceIn(mutableFloatState.getFloatValue(), 1.0f, this.maxScale);
        // With baseStep 1.5 and a clamped scale of 2, the step is 3.
        float step = this.baseStep * scale;
        long packed = this.offsetPacked;
        // Move the packed point to the view center, scaled by the current step
        float offsetX = -(Float.intBitsToFloat((int) (packed >> 32)) - this.viewWidth / 2.0f) * step;
        float offsetY = -(Float.intBitsToFloat((int) (packed & 4294967295L)) - this.viewHeight / 2.0f) * step;
        // A point at x 300 in a 400-wide view with step 2 gives -(300 - 200) * 2 = -200; a point
        // already at the center gives 0.
        long offsetXBits = (long) Float.floatToRawIntBits(offsetX);
        // Masking y to 32 bits stops the sign extension of a negative value's bits from
        // overwriting the x half.
        long newOffset = (Float.floatToRawIntBits(offsetY) & 4294967295L) | (offsetXBits << 32);
        // The clamped scale is written back even when unchanged, so an out-of-range stored scale
        // is corrected here.
        mutableFloatState.setFloatValue(scale);
        DecomposeFlowScreenKt.setOffset(this.offsetState, newOffset);
        return Unit.INSTANCE;
    }
}
