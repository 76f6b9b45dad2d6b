/*
 * Zero-argument action that calls onAction with a value chosen by kind: 0 sends the integer 0, 1
 * sends a new o0_2 built with 3, and any other kind sends MainQuickAction.GENERATE_PATTERN.
 */
package com.renvozo.belrovio.business.melnelin;

import com.renvozo.belrovio.business.main.MainQuickAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PresetAction implements Function0 {
    public final int kind;
    public final Function1 onAction;

    public PresetAction(Function1 onAction, int kind) {
        this.kind = kind;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // The 0 is autoboxed to an Integer, so for this kind onAction must accept an
                // Integer.
                onAction.invoke(0);
                return Unit.INSTANCE;
            case 1:
                onAction.invoke(new androidx.compose.animation.core.o0_2(3));
                return Unit.INSTANCE;
            default:
                onAction.invoke(MainQuickAction.GENERATE_PATTERN);
                return Unit.INSTANCE;
        }
    }
}
