/*
 * Keeps the arguments of a CreationGuideOverlay call, namely visibility, title, message, alpha and
 * the dismiss callback, and replays them when invoked with a Composer, so the overlay recomposes
 * with the same values.
 */
package com.renvozo.belrovio.business.creation.guide;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreationGuideOverlayContent implements Function2 {
    public final float alpha;
    public final int changed;
    /**
     * Passed unchanged as the final argument, and unlike changed it is not ORed with anything.
     */
    public final int defaults;
    public final String message;
    public final Function0 onDismiss;
    public final String title;
    public final boolean visible;

    public CreationGuideOverlayContent(
            boolean visible,
            String title,
            String message,
            float alpha,
            Function0 onDismiss,
            int changed,
            int defaults
    ) {
        this.visible = visible;
        this.title = title;
        this.message = message;
        this.alpha = alpha;
        this.onDismiss = onDismiss;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The incoming flags must be a non-null Integer and are then dropped; the captured changed
        // value with bit 0 set, for example 2 becoming 3, is what reaches the overlay.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(
                this.changed | 1);
        CreationGuideOverlayKt.CreationGuideOverlay(
                this.visible,
                this.title,
                this.message,
                this.alpha,
                this.onDismiss,
                composer,
                updateChangedFlags,
                this.defaults
        );
        return Unit.INSTANCE;
    }
}
