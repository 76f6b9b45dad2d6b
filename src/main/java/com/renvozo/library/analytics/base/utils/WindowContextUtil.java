/*
 * Creates a window Context for an application-type window on the given display;
 * Context.createWindowContext needs API level 30.
 */
package com.renvozo.library.analytics.base.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public final class WindowContextUtil {
    public static Context createWindowContext(Context baseContext, Display display) {
        return baseContext.createWindowContext(display, WindowManager.LayoutParams.TYPE_APPLICATION, null);
    }
}
