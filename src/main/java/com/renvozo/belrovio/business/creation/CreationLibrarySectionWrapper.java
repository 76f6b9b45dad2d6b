/*
 * Keeps the arguments of one CreationLibraryState call so the Compose runtime can run it again.
 * invoke casts its first argument to the composer and forwards uiState, title, onBack and the two
 * composable slots positionally.
 */
package com.renvozo.belrovio.business.creation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that calls CreationLibraryState again. The header and content composables are
 * passed on as they are.
 */
public final class CreationLibrarySectionWrapper implements Function2 {
    public final CreationLibraryUiState uiState;
    public final String title;
    public final Function0 onBack;
    public final Function2 header;
    public final Function2 content;
    /**
     * Change bits of the first call. They are reused with bit 0 set on each rerun, while the
     * Integer given to invoke is discarded.
     */
    public final int changedFlags;

    public CreationLibrarySectionWrapper(CreationLibraryUiState uiState, String title, Function0 onBack, Function2 header, Function2 content, int changedFlags) {
        this.uiState = uiState;
        this.title = title;
        this.onBack = onBack;
        this.header = header;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        CreationLibraryScreensKt.CreationLibraryState(this.uiState, this.title, this.onBack, this.header, this.content, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
