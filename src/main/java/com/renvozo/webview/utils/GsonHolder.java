/*
 * Lazily creates one shared Gson instance using double-checked locking, and the volatile field
 * lets other threads see the finished instance.
 */
package com.renvozo.webview.utils;

import com.google.gson.Gson;

public final class GsonHolder {

    public static volatile Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }

        return gson;
    }
}
