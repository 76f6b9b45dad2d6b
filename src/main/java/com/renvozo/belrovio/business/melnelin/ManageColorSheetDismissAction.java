/*
 * Dismiss callback for a sheet. It does nothing when keepOpen is true; otherwise it launches a
 * coroutine in the given scope that runs the sheet's animated dismissal with sheetState and
 * onDismissed.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.material3.SheetState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class ManageColorSheetDismissAction implements Function0 {
    public final boolean keepOpen;
    public final CoroutineScope scope;

    public final SheetState sheetState;
    public final Function0 onDismissed;

    public ManageColorSheetDismissAction(boolean keepOpen, CoroutineScope scope, SheetState sheetState, Function0 onDismissed) {
        this.keepOpen = keepOpen;
        this.scope = scope;
        this.sheetState = sheetState;
        this.onDismissed = onDismissed;
    }

    @Override
    public final Object invoke() {
        if (!this.keepOpen) {
            // invoke returns right after launching, before the dismissal finishes; the launched
            // job is not kept, so it cannot be cancelled from here.
            kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MelneLinScreenKt$ManageColorSheet$dismissWithAnimation$1$1$1(this.sheetState, this.onDismissed, null));
        }
        return Unit.INSTANCE;
    }
}
