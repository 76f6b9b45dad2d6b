/*
 * Recomposition callback for AlignmentCanvas that re-calls it with all captured arguments in
 * constructor order. These are the bitmap, viewport, transform, width, height, padding, gesture
 * and overlay lambdas, and the modifier. Only the Composer in p1 and the adjusted flags vary
 * between calls.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class DecomposeFlowCanvasContent implements Function2 {

    public final Bitmap bitmap;
    public final ProcessingImageSize viewport;
    public final ManualCropGridInfo transform;
    public final int width;
    public final int height;
    public final int padding;
    public final Function4 onGesture;
    public final Function2 overlay;
    public final Modifier modifier;
    public final int flags;

    public DecomposeFlowCanvasContent(Bitmap bitmap, ProcessingImageSize viewport, ManualCropGridInfo transform, int width, int height, int padding, Function4 onGesture, Function2 overlay, Modifier modifier, int flags) {
        this.bitmap = bitmap;
        this.viewport = viewport;
        this.transform = transform;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.onGesture = onGesture;
        this.overlay = overlay;
        this.modifier = modifier;
        this.flags = flags;
    }

    /**
     * p2 must be an Integer; its value is unused. A null or different type throws before anything
     * is drawn.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // Sets the lowest flag bit before updateChangedFlags, e.g. stored flags 0 become 1.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.AlignmentCanvas(this.bitmap, this.viewport, this.transform, this.width, this.height, this.padding, this.onGesture, this.overlay, this.modifier, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
