package com.renvozo.webview.protocol.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stateless: casts both arguments of the update dialog's result and, as the open-window protocol's
 * own callback does, does nothing with them.
 */
public final class OpenWindowCallback implements Function2 {
    @Override
    public final Object invoke(Object resultCode, Object bundle) {
        Integer code = (Integer) resultCode;
        String message = (String) bundle;
        return Unit.INSTANCE;
    }
}
