/*
 * Captures every argument of a CreationProgressLoadingOverlay call, namely title, progress, cancel
 * flag, timing task, visibility and the cancel and retry callbacks. It passes them again, in that
 * order, whenever it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.creation.task;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreationLoadingOverlayContent implements Function2 {
    public final boolean cancellable;
    public final int changed;
    public final CreationProgressTiming task;
    public final String title;
    public final boolean visible;
    public final Function0 onCancel;
    public final Function0 onRetry;
    /**
     * Stored as a plain int and passed through as is, with no range checked here.
     */
    public final int progress;

    public CreationLoadingOverlayContent(
            String title,
            int progress,
            boolean cancellable,
            CreationProgressTiming task,
            boolean visible,
            Function0 onCancel,
            Function0 onRetry,
            int changed
    ) {
        this.title = title;
        this.progress = progress;
        this.cancellable = cancellable;
        this.task = task;
        this.visible = visible;
        this.onCancel = onCancel;
        this.onRetry = onRetry;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming flags argument only has to unbox without throwing; the call uses the
        // captured flags with bit 0 set, so a stored 16 arrives as 17 before updateChangedFlags.
        CreationLoadingOverlayKt.CreationProgressLoadingOverlay(
                this.title,
                this.progress,
                this.cancellable,
                this.task,
                this.visible,
                this.onCancel,
                this.onRetry,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1)
        );
        return Unit.INSTANCE;
    }
}
