/*
 * Calls clampQuantity for index with baseOffset plus a fixed amount: 20 when expanded, otherwise
 * 1000.
 */
package com.renvozo.belrovio.business.melnelin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollLargeAction implements Function0 {
    public final boolean expanded;
    public final int baseOffset;
    public final int index;
    public final Function1 onScroll;

    public ScrollLargeAction(int baseOffset, int index, Function1 onScroll, boolean expanded) {
        this.expanded = expanded;
        this.baseOffset = baseOffset;
        this.index = index;
        this.onScroll = onScroll;
    }

    @Override
    public final Object invoke() {
        boolean e = expanded;
        int base = baseOffset;
        // For baseOffset 5, expanded gives 25 and collapsed gives 1005; the expanded flag is also
        // passed on as the last argument.
        MelneLinScreenKt.clampQuantity(index, (e ? 20 : 1000) + base, onScroll, e);
        return Unit.INSTANCE;
    }
}
