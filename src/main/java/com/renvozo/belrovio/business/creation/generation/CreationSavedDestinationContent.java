/*
 * Stores the arguments of a CreationSavedLoadState call, namely an enabled flag, three callbacks
 * and a modifier, and calls it again with the same values each time it is invoked with a Composer.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreationSavedDestinationContent implements Function2 {
    public final boolean enabled;
    public final Function0 onDownload;
    public final Function0 onOpen;
    public final Function0 onShare;
    public final Modifier modifier;
    /**
     * Flags from the original call, reused on every replay with bit 0 ORed in first, so 0 becomes
     * 1 and 8 becomes 9.
     */
    public final int changed;

    public CreationSavedDestinationContent(
            boolean enabled,
            Function0 onDownload,
            Function0 onOpen,
            Function0 onShare,
            Modifier modifier,
            int changed
    ) {
        this.enabled = enabled;
        this.onDownload = onDownload;
        this.onOpen = onOpen;
        this.onShare = onShare;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // The incoming flags argument must be a non-null Integer but is otherwise discarded, and
        // only the captured flags are passed on.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(
                this.changed | 1);
        CreationSavedDestinationKt.CreationSavedLoadState(
                this.enabled,
                this.onDownload,
                this.onOpen,
                this.onShare,
                this.modifier,
                composer,
                updateChangedFlags
        );
        return Unit.INSTANCE;
    }
}
