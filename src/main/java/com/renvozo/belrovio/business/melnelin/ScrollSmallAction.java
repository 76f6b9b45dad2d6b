/*
 * Same pattern as ScrollLargeAction with smaller amounts: clampQuantity gets baseOffset plus 10
 * when expanded, otherwise plus 500.
 */
package com.renvozo.belrovio.business.melnelin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScrollSmallAction implements Function0 {
    public final boolean expanded;
    public final int baseOffset;
    public final int index;
    public final Function1 onScroll;

    public ScrollSmallAction(int baseOffset, int index, Function1 onScroll, boolean expanded) {
        this.expanded = expanded;
        this.baseOffset = baseOffset;
        this.index = index;
        this.onScroll = onScroll;
    }

    @Override
    public final Object invoke() {
        boolean e = expanded;
        int base = baseOffset;
        // For baseOffset 100, expanded gives 110 and collapsed gives 600; the int sum wraps only
        // if baseOffset is within 500 of Integer.MAX_VALUE.
        MelneLinScreenKt.clampQuantity(index, (e ? 10 : 500) + base, onScroll, e);
        return Unit.INSTANCE;
    }
}
