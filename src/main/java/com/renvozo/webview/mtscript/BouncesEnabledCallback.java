/*
 * Forwards the bouncesEnabled flag to the host's CommandScriptListener when both the listener and
 * the activity exist, then posts the script's default reply to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;

import com.renvozo.webview.listener.CommandScriptListener;

public final class BouncesEnabledCallback
        extends BaseCommandScript.JsonParamCallback<MTCommandBouncesEnabledScript.Model> {

    public final MTCommandBouncesEnabledScript script;

    public BouncesEnabledCallback(MTCommandBouncesEnabledScript script) {
        script.super(MTCommandBouncesEnabledScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandBouncesEnabledScript.Model model) {
        BaseCommandScript script = this.script;
        Activity context = script.getActivity();
        CommandScriptListener listener = script.mCommandScriptListener;
        if (listener != null && context != null) {
            listener.onWebViewBouncesEnableChanged(context, model.value);
        }
        // Posted even when no listener or activity is available, so the page gets a reply either
        // way.
        script.doJsPostMessage(script.getDefaultCmdJsPost());
    }
}
