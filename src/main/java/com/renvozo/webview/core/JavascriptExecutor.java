/*
 * Holds the result callbacks waiting for page replies, keyed by the string onJsPrompt reads after
 * '#'.
 */
package com.renvozo.webview.core;

import java.util.HashMap;

public final class JavascriptExecutor {
    public final HashMap callbacks = new HashMap<>();
    public long requestCounter = 0L;

}
