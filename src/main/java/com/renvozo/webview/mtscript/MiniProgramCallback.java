/*
 * Receives the parsed mini-program parameters without opening anything. The model is not read, and
 * each call ends in the logged warning.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

public final class MiniProgramCallback extends BaseCommandScript.JsonParamCallback {
    private final MTCommandMiniProgramScript script;

    public MiniProgramCallback(MTCommandMiniProgramScript script) {
        // The qualified super call binds this inner callback to the script and declares the Model
        // type to parse into.
        script.super(MTCommandMiniProgramScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        // 不做跳转，只记录日志
        script.getScriptHandler();
        WebViewUtils.logWarning("CommonWebView", "model or scriptListener == null when we received mini program script!");
    }
}
