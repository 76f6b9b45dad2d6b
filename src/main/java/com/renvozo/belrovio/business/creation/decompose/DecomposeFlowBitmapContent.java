/*
 * Recomposition callback for CropBitmapView that re-calls it with the bitmap, sizes, selection,
 * callback and modifier captured at construction. Compose supplies the Composer as p1, and the
 * flags word is derived from the stored flags.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DecomposeFlowBitmapContent implements Function2 {

    public final ProcessingImageSize viewState;
    public final ManualCropGridInfo cropState;
    public final CropSelection layout;
    public final Function1 onChange;
    public final Modifier modifier;
    public final Bitmap bitmap;
    public final int flags;

    public DecomposeFlowBitmapContent(Bitmap bitmap, ProcessingImageSize viewState, ManualCropGridInfo cropState, CropSelection layout, Function1 onChange, Modifier modifier, int flags) {
        this.bitmap = bitmap;
        this.viewState = viewState;
        this.cropState = cropState;
        this.layout = layout;
        this.onChange = onChange;
        this.modifier = modifier;
        this.flags = flags;
    }

    /**
     * p2 is cast to Integer and otherwise ignored. A non-Integer value throws ClassCastException
     * and a null throws NullPointerException.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        ((Integer) p2).getClass();
        // The lowest bit is set before updateChangedFlags, so stored flags of 4 become 5 in the
        // re-call.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        DecomposeFlowScreenKt.CropBitmapView(this.bitmap, this.viewState, this.cropState, this.layout, this.onChange, this.modifier, (Composer) p1, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
