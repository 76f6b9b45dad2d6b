/*
 * Dismiss callback that launches a coroutine in the given scope on every call to run the settings
 * sheet's animated dismissal with sheetState and onDismissed; unlike the color sheet action, it
 * has no keep-open check.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.material3.SheetState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class SettingsSheetDismissAction implements Function0 {
    public final CoroutineScope scope;
    public final SheetState sheetState;
    public final Function0 onDismissed;

    /**
     * The constructor takes sheetState before scope, the reverse of the field order.
     */
    public SettingsSheetDismissAction(SheetState sheetState, CoroutineScope scope, Function0 onDismissed) {
        this.scope = scope;
        this.sheetState = sheetState;
        this.onDismissed = onDismissed;
    }

    @Override
    public final Object invoke() {
        kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new MelneLinScreenKt$SettingsSheet$dismissWithAnimation$1$1$1(this.sheetState, this.onDismissed, null));
        return Unit.INSTANCE;
    }
}
