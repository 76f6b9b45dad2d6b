package com.renvozo.belrovio.business.creation.decompose;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Recompose callback for the result preview pane: each restart calls ResultPreviewPane again with
 * the stored preview, remaining count, handle flag, three click handlers and change flags.
 */
public final class ResultPreviewPaneUpdateScope implements kotlin.jvm.functions.Function2 {

    public final Bitmap previewBitmap;

    /**
     * Boxed and possibly null remaining count, forwarded without unboxing.
     */
    public final Integer remainTimes;

    /**
     * Boxed and possibly null flag, forwarded without unboxing.
     */
    public final Boolean shouldHandle;

    public final kotlin.jvm.functions.Function0 onRetry;

    public final kotlin.jvm.functions.Function0 onSave;

    public final kotlin.jvm.functions.Function0 onClose;

    public final int changed;

    public ResultPreviewPaneUpdateScope(Bitmap previewBitmap, Integer remainTimes, Boolean shouldHandle, kotlin.jvm.functions.Function0 onRetry, kotlin.jvm.functions.Function0 onSave, kotlin.jvm.functions.Function0 onClose, int changed) {
        this.previewBitmap = previewBitmap;
        this.remainTimes = remainTimes;
        this.shouldHandle = shouldHandle;
        this.onRetry = onRetry;
        this.onSave = onSave;
        this.onClose = onClose;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Setting the low bit forces the restarted pane to run; the incoming flags are read but
        // the stored ones are used.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        DecomposeFlowScreenKt.ResultPreviewPane(this.previewBitmap, this.remainTimes, this.shouldHandle, this.onRetry, this.onSave, this.onClose, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
