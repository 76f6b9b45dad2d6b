package com.renvozo.webview.protocol.ui;

import kotlin.jvm.functions.Function2;

/**
 * Stateless: casts both arguments and forwards them to the window-result handler.
 */
public final class OpenWindowCallback implements Function2 {
    @Override
    public final Object invoke(Object resultCode, Object bundle) {
        Integer code = (Integer) resultCode;
        String message = (String) bundle;
        return OpenWindowProtocol$execute$1.onWindowResult(code, message);
    }
}
