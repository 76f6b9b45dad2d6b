/*
 * Recompose callback for the crop pane: each restart calls CropPane again with the stored preview,
 * sizes, grid info, selection, enabled flag, four callbacks and change flags. The incoming Integer
 * is read but ignored, and the stored flags are used instead.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ManualCropPaneUpdateScope implements kotlin.jvm.functions.Function2 {

    public final Bitmap previewBitmap;

    public final ProcessingImageSize processingImageSize;

    public final ManualCropGridInfo gridInfo;

    /**
     * Current crop selection as captured at construction, forwarded as-is.
     */
    public final CropSelection selection;

    /**
     * Enabled flag captured at construction; a restart redraws with this value.
     */
    public final boolean isEnabled;

    public final kotlin.jvm.functions.Function0 onConfirm;

    /**
     * One-argument selection callback, unlike the zero-argument confirm, reset and back handlers.
     */
    public final kotlin.jvm.functions.Function1 onSelect;

    public final kotlin.jvm.functions.Function0 onReset;

    public final kotlin.jvm.functions.Function0 onBack;

    public final int changed;

    public ManualCropPaneUpdateScope(Bitmap previewBitmap, ProcessingImageSize processingImageSize, ManualCropGridInfo gridInfo, CropSelection selection, boolean isEnabled, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function1 onSelect, kotlin.jvm.functions.Function0 onReset, kotlin.jvm.functions.Function0 onBack, int changed) {
        this.previewBitmap = previewBitmap;
        this.processingImageSize = processingImageSize;
        this.gridInfo = gridInfo;
        this.selection = selection;
        this.isEnabled = isEnabled;
        this.onConfirm = onConfirm;
        this.onSelect = onSelect;
        this.onReset = onReset;
        this.onBack = onBack;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted pane to run its body rather than skip.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenPanesKt.CropPane(this.previewBitmap, this.processingImageSize, this.gridInfo, this.selection, this.isEnabled, this.onConfirm, this.onSelect, this.onReset, this.onBack, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
