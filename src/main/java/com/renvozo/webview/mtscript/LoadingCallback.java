/*
 * Applies the loading command. When an activity is present, it reports the requested show flag to
 * the script's command listener, if one is set, and then posts the script's default reply back to
 * the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;

import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

public final class LoadingCallback extends BaseCommandScript.JsonParamCallback {

    private final MTCommandLoadingScript script;

    public LoadingCallback(MTCommandLoadingScript script) {
        script.super(MTCommandLoadingScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandLoadingScript.Model model = (MTCommandLoadingScript.Model) data;
        MTCommandLoadingScript script = this.script;
        Activity activity = script.getActivity();
        // With no activity, neither the listener nor the page hears anything back.
        if (activity != null) {
            CommandScriptListener commandScriptListener = script.mCommandScriptListener;
            if (commandScriptListener != null) {
                commandScriptListener.onWebViewLoadingStateChanged(activity, model.show);
            }

            // The reply goes to the page whether or not a listener was notified.
            script.doJsPostMessage(script.getDefaultCmdJsPost());
        }
    }
}
