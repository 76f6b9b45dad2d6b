/*
 * Dismiss callback used after a module unzip. When onDismiss runs, it clears
 * WebH5ModularUtils.isUnzipping. Only if the unzip had failed does it also report status 1005 with
 * false to the listener, which is the same code ModuleUncompressTask sends when extraction fails.
 * The module name and asset path are stored but never read here.
 */
package com.renvozo.webview.utils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommandScriptListener;

public final class ModuleUncompressCallback implements CommandScriptListener.PhotoShareListener {

    public final String moduleName;
    public final String assetPath;
    public final boolean uncompressSucceeded;
    public final WebH5ModularUtils.UncompressStatusListener listener;

    public ModuleUncompressCallback(String moduleName, String assetPath,
                             boolean uncompressSucceeded, CommonWebView listener) {
        this.moduleName = moduleName;
        this.assetPath = assetPath;
        this.uncompressSucceeded = uncompressSucceeded;
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        WebH5ModularUtils.isUnzipping = false;
        if (!uncompressSucceeded) {
            if (listener != null) {
                listener.onWebViewModularUncompressStatusChange(1005, false);
            }
        }
    }
}
