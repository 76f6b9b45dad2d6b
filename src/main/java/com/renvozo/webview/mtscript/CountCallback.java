/*
 * Forwards a page's count command to the host as a log event carrying eventId and attributes, then
 * posts the default reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommandScriptListener;

public final class CountCallback
        extends BaseCommandScript.JsonParamCallback<MTCommandCountScript.Model> {

    public final MTCommandCountScript script;

    public CountCallback(MTCommandCountScript script) {
        script.super(MTCommandCountScript.Model.class);

        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandCountScript.Model model) {
        BaseCommandScript script = this.script;
        // A null model or an empty eventId skips logging but still reaches the reply below.
        if (model != null && !TextUtils.isEmpty(model.eventId)) {
            Activity activity = script.getActivity();
            if (activity == null) {
                // Returning here means no reply is posted when the activity is gone.
                return;
            }
            script.getAppCommandScriptListener();
            CommonWebView webView = script.getWebView();
            if (webView != null) {
                webView.getWebPageLogEventListener();
            }

            // Logging happens only when mCommandScriptListener is set; without it, the reply is
            // still sent.
            CommandScriptListener listener = script.mCommandScriptListener;
            if (listener != null) {
                listener.onWebViewLogEvent(activity, model.eventId, model.attributes);
            }
        }

        script.doJsPostMessage(script.getDefaultCmdJsPost());
    }
}
