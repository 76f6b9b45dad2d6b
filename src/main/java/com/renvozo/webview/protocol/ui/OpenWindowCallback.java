package com.renvozo.webview.protocol.ui;

import ud.p;

/**
 * Stateless: casts both arguments and forwards them to the window-result handler.
 */
public final class OpenWindowCallback implements p {
    @Override
    public final Object invoke(Object resultCode, Object bundle) {
        Integer code = (Integer) resultCode;
        String message = (String) bundle;
        return OpenWindowProtocol$execute$1.onWindowResult(code, message);
    }
}
