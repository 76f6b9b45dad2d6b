package com.renvozo.webview.mtscript;

import kotlin.NoWhenBranchMatchedException;

/**
 * One runnable for three jobs chosen by kind. first and second must match the types each case
 * casts to, or run throws ClassCastException. Kind 1 (a font callback, `fonts.FontResources`) and
 * the last kind (a window-layout listener, `windowlayout.LayoutInfoBackend`, built only by the
 * library rewrite `window/sidecar/SidecarWindowBackend.kt`, which stays out) need classes that no
 * file holds; they are left out.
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
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
