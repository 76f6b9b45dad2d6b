/*
 * Replays a single CreationLoadingOverlay call each time it is invoked with a Composer, passing
 * the captured message and flags.
 */
package com.renvozo.belrovio.business.creation.task;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for CreationLoadingOverlay with the captured message.
 */
public final class CreationLoadingMessageContent implements Function2 {
    public final String message;
    public final int changed;

    public CreationLoadingMessageContent(String message, int changed) {
        this.message = message;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The incoming flags are unboxed and discarded, which throws on null; the captured flags
        // with bit 0 ORed in, so 0 becomes 1, go to the overlay.
        CreationLoadingOverlayKt.CreationLoadingOverlay(
                this.message,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1)
        );
        return Unit.INSTANCE;
    }
}
