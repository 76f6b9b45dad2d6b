/*
 * Re-enters the QuickCreationHost composable with the captured quick creation state, action
 * callback and modifier whenever a composer calls this two-argument function with itself and an
 * integer. The integer is unboxed and then ignored, and the stored changed flags are used instead.
 */
package com.renvozo.belrovio.business.main.host;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HostContentInvoker implements Function2 {
    public final QuickCreationState state;
    public final Function1 onAction;
    public final Modifier modifier;
    public final int changedBits;

    public HostContentInvoker(QuickCreationState quickCreationState, Function1 onAction, Modifier modifier, int changedFlags) {
        this.state = quickCreationState;
        this.onAction = onAction;
        this.modifier = modifier;
        this.changedBits = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 1 is the force flag, the same bit the other composables here pass as the second
        // shouldExecute argument, so the re-entered call runs instead of skipping.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
        QuickCreationHostKt.QuickCreationHost(this.state, this.onAction, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
