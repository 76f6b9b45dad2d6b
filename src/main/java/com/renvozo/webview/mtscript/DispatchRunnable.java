package com.renvozo.webview.mtscript;

import android.graphics.Typeface;

import fonts.FontResources;
import windowlayout.LayoutInfoBackend;

/**
 * One runnable for three jobs chosen by kind. first and second must match the types each case
 * casts to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    
    public DispatchRunnable(int i, Object obj, Object obj1) {
        this.kind = i;
        this.first = obj;
        this.second = obj1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BaseCommandScript.postMessageOnView((BaseCommandScript) first, (String) second);
                return;
            case 1:
                FontResources.FontCallback.deliverTypeface((FontResources.FontCallback) first, (Typeface) second);
                return;
            // Every kind other than 0 and 1 lands here.
            default:
                {
                    LayoutInfoBackend.ListenerRegistration registration = (LayoutInfoBackend.ListenerRegistration) first;
                    androidx.window.layout.l info = (androidx.window.layout.l) second;
                    registration.callback.accept(info);
                    return;
                }
        }
    }
}
