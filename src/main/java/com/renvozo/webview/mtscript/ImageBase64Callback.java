package com.renvozo.webview.mtscript;

import android.text.TextUtils;

import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.io.File;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;

public final class ImageBase64Callback extends BaseCommandScript.JsonParamCallback {

    private final MTCommandImageBase64GetScript script;

    public ImageBase64Callback(MTCommandImageBase64GetScript script) {
        script.super(MTCommandImageBase64GetScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandImageBase64GetScript.Model model = (MTCommandImageBase64GetScript.Model) data;

        KotlinKtx.executeRunnable(() -> {
            String script110 = JsScriptUtils.buildCode110Script(script.getHandlerCode());
            try {
                String str = model.pic;
                if (!TextUtils.isEmpty(str)) {
                    // relative paths are resolved against the modular H5 directory
                    if (!new File(str).exists()) {
                        str = WebH5ModularUtils.getModularFile("") + "/" + str;
                    }
                    if (new File(str).exists()) {
                        script110 = JsScriptUtils.buildBase64ImageCall(script.getHandlerCode(), str);
                    }
                }
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
            script.doJsPostMessage(script110);
        });
    }
}
