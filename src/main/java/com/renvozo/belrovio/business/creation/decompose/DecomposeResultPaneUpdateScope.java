/*
 * Recompose callback for the decompose result pane: each restart calls DecomposeResultPane again
 * with the stored preview, result, processing flag, six click handlers and change flags. Arguments
 * are forwarded in the order they were captured, so the constructor order must match the pane's
 * parameter order.
 */
package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import pattern.model.PatternDecompositionResult;

public final class DecomposeResultPaneUpdateScope implements kotlin.jvm.functions.Function2 {

    /**
     * Preview image forwarded to the pane as-is.
     */
    public final Bitmap previewBitmap;

    public final PatternDecompositionResult result;

    /**
     * Processing flag captured at construction; a restart redraws with this value, not a fresh
     * one.
     */
    public final boolean isProcessing;

    public final kotlin.jvm.functions.Function0 onDownload;

    public final kotlin.jvm.functions.Function0 onShare;

    public final kotlin.jvm.functions.Function0 onRetry;

    public final kotlin.jvm.functions.Function0 onSaveAll;

    public final kotlin.jvm.functions.Function0 onBack;

    public final kotlin.jvm.functions.Function0 onClose;

    /**
     * Change bitmask captured from the original call.
     */
    public final int changed;

    public DecomposeResultPaneUpdateScope(Bitmap previewBitmap, PatternDecompositionResult result, boolean isProcessing, kotlin.jvm.functions.Function0 onDownload, kotlin.jvm.functions.Function0 onShare, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function0 onSaveAll, kotlin.jvm.functions.Function0 onBack, kotlin.jvm.functions.Function0 onClose, int changed) {
        this.previewBitmap = previewBitmap;
        this.result = result;
        this.isProcessing = isProcessing;
        this.onDownload = onDownload;
        this.onShare = onShare;
        this.onRetry = onRetry;
        this.onSaveAll = onSaveAll;
        this.onBack = onBack;
        this.onClose = onClose;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted pane to run its body. The incoming Integer is
        // read but not used; the stored flags take its place.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenPanesKt.DecomposeResultPane(this.previewBitmap, this.result, this.isProcessing, this.onDownload, this.onShare, this.onRetry, this.onSaveAll, this.onBack, this.onClose, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
