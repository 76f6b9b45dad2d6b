/*
 * Dismiss callback for a bottom sheet. It hands the dismissal to a coroutine in the stored scope
 * and returns at once, without waiting for the sheet to close.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.material3.SheetState;

import kotlin.jvm.functions.Function0;

public final class DismissSheetAction implements Function0 {

    public final kotlinx.coroutines.CoroutineScope scope;

    public final SheetState sheetState;

    public final Function0 onDismissed;

    public DismissSheetAction(SheetState sheetState, kotlinx.coroutines.CoroutineScope scope, Function0 onDismissed) {

        this.scope = scope;

        this.sheetState = sheetState;

        this.onDismissed = onDismissed;
    }

    @Override

    public final Object invoke() {

        // A new block is built on every call, so two quick calls start two coroutines against the
        // same sheet state. The launch adds nothing to the scope's context and starts with default
        // dispatch.
        MelneLinScreenKt$InboundChoiceSheet$dismissWithAnimation$1$1$1 block = new MelneLinScreenKt$InboundChoiceSheet$dismissWithAnimation$1$1$1(this.sheetState, this.onDismissed, null);

        // launches the hide animation in the given scope, then runs the dismiss callback
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);

        return kotlin.Unit.INSTANCE;
    }
}
