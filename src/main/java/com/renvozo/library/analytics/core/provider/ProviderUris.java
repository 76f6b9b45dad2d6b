/*
 * Builds content URIs for the analytics provider, whose authority is the app's package name plus a
 * fixed suffix.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.Context;

public final class ProviderUris {

    private static String authority;

    /**
     * The first call caches the authority in a static field, and later calls ignore the context
     * they are given.
     */
    public static String getAuthority(Context context) {
        if (authority != null) {
            return authority;
        }
        return authority = context.getPackageName() + ".analytics.activityTaskProvider";

    }

    public static String buildUri(Context context, String table) {
        return "content://" + getAuthority(context) + "/" + table;
    }
}
