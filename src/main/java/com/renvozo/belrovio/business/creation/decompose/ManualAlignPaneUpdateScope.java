/*
 * Recompose callback for the manual alignment pane: each restart calls ManualAlignPane again with
 * the stored preview, sizes, grid info, calibration cell, reset version, five callbacks and both
 * change-flag words. The pane takes more parameters than one flag word covers, so its change bits
 * are split across changed and changedNext.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ManualAlignPaneUpdateScope implements kotlin.jvm.functions.Function2 {

    public final Bitmap previewBitmap;

    public final ProcessingImageSize processingImageSize;

    public final ManualCropGridInfo gridInfo;

    /**
     * Calibration column and row are forwarded as plain ints, in that order.
     */
    public final int calibrationColumn;

    public final int calibrationRow;

    /**
     * Reset counter forwarded to the pane as captured; a restart does not advance it.
     */
    public final int alignmentResetVersion;

    public final kotlin.jvm.functions.Function0 onAutoAlign;

    /**
     * Three-argument callback for crosshair movement, passed through to the pane.
     */
    public final kotlin.jvm.functions.Function3 onCrosshairMove;

    public final kotlin.jvm.functions.Function0 onConfirm;

    public final kotlin.jvm.functions.Function0 onCancel;

    public final kotlin.jvm.functions.Function0 onBack;

    public final int changed;

    /**
     * Change bits for the parameters that do not fit in the first flag word.
     */
    public final int changedNext;

    public ManualAlignPaneUpdateScope(Bitmap previewBitmap, ProcessingImageSize processingImageSize, ManualCropGridInfo gridInfo, int calibrationColumn, int calibrationRow, int alignmentResetVersion, kotlin.jvm.functions.Function0 onAutoAlign, kotlin.jvm.functions.Function3 onCrosshairMove, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onCancel, kotlin.jvm.functions.Function0 onBack, int changed, int changedNext) {
        this.previewBitmap = previewBitmap;
        this.processingImageSize = processingImageSize;
        this.gridInfo = gridInfo;
        this.calibrationColumn = calibrationColumn;
        this.calibrationRow = calibrationRow;
        this.alignmentResetVersion = alignmentResetVersion;
        this.onAutoAlign = onAutoAlign;
        this.onCrosshairMove = onCrosshairMove;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.onBack = onBack;
        this.changed = changed;
        this.changedNext = changedNext;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Only the first word gets the low bit that forces the restarted pane to run.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // The second word is adjusted without the forcing bit, because that bit lives only in the
        // first word.
        int changedFlagsNext = RecomposeScopeImplKt.updateChangedFlags(this.changedNext);
        DecomposeFlowScreenPanesKt.ManualAlignPane(this.previewBitmap, this.processingImageSize, this.gridInfo, this.calibrationColumn, this.calibrationRow, this.alignmentResetVersion, this.onAutoAlign, this.onCrosshairMove, this.onConfirm, this.onCancel, this.onBack, composer, changedFlags, changedFlagsNext);
        return Unit.INSTANCE;
    }
}
