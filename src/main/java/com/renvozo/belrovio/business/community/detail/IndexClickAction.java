/*
 * A click callback that sends one fixed page index to the page-change function, so each target
 * needs its own instance; the int is boxed when passed to the Function1.
 */
package com.renvozo.belrovio.business.community.detail;

import kotlin.Unit;

public final class IndexClickAction implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function1 $onPageChanged;
    public final int $targetIndex;

    public IndexClickAction(kotlin.jvm.functions.Function1 onPageChanged, int targetIndex) {
        $onPageChanged = onPageChanged;
        $targetIndex = targetIndex;
    }

    @Override
    public final Object invoke() {
        $onPageChanged.invoke($targetIndex);
        return Unit.INSTANCE;
    }
}
