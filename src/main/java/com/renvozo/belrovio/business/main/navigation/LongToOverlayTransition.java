/*
 * Casts its single argument to Long and returns whatever onFrame returns for it; a non-Long
 * argument throws ClassCastException.
 */
package com.renvozo.belrovio.business.main.navigation;

import kotlin.jvm.functions.Function1;

public final class LongToOverlayTransition implements Function1 {
    @Override
    public final Object invoke(Object object) {
        Long l = (Long) object;
        return AppOverlayNavigationHostKt$rememberOverlayTransitionDecorator$1$1$1$1.onFrame(l);
    }
}
