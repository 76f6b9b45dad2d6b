/*
 * Holds one shared Handler in a volatile static field, visible across threads.
 */
package com.renvozo.webview.utils;

import android.os.Handler;

public final class HandlerHolder {

    public static volatile Handler mainHandler;
}
