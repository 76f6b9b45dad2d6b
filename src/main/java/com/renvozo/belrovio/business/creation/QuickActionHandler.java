/*
 * A no-argument callback that forwards one fixed value to onAction, chosen by kind. Kind 0 sends a
 * new da_2 built with 2, and every other kind sends MainQuickAction.DECOMPOSE_PATTERN.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.material3.da_2;

import com.renvozo.belrovio.business.main.MainQuickAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuickActionHandler implements Function0 {
    public final int kind;
    public final Function1 onAction;

    public QuickActionHandler(Function1 onAction, int kind) {
        this.kind = kind;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A new da_2 instance is built on each invoke.
                this.onAction.invoke(new da_2(2));
                return Unit.INSTANCE;
            default:
                this.onAction.invoke(MainQuickAction.DECOMPOSE_PATTERN);
                return Unit.INSTANCE;
        }
    }
}
