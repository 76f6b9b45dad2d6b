/*
 * Reports page timing to the web view's PageTimeEventListener. A type of start calls onPageStart;
 * any other value, including null, calls onPageStop, both with page_id.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.PageTimeEventListener;

public final class CountPageCallback extends BaseCommandScript.JsonParamCallback<MTCommandCountPageScript.Model> {

    public final MTCommandCountPageScript script;

    public CountPageCallback(MTCommandCountPageScript script) {
        script.super(MTCommandCountPageScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandCountPageScript.Model model) {
        BaseCommandScript script = this.script;
        CommonWebView webView = script.getWebView();
        // Without a web view, nothing is reported and no reply is posted.
        if (webView != null) {
            PageTimeEventListener listener = webView.getWebPageTimeEventListener();
            if (listener != null) {
                if ("start".equals(model.type)) {
                    listener.onPageStart(model.page_id);
                } else {
                    listener.onPageStop(model.page_id);
                }
            }
            // Sent whenever the web view exists, even if it has no time listener.
            script.doJsPostMessage(script.getDefaultCmdJsPost());
        }

    }
}
