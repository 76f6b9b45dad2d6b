/*
 * Mini-program command: execute requests a Model with id, username, path and type and passes it to
 * MiniProgramCallback. Unlike the loading, draw-image and base64 commands, it answers true to
 * isNeedProcessInterval.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class MTCommandMiniProgramScript extends BaseCommandScript {
    public static class Model implements UnProguard {
        public String id;       // 小程序原始 ID
        public String username; // 小程序原始 username
        public String path;     // 小程序页面路径
        public int type;        // 小程序版本类型
    }

    @Override
    public final boolean execute() {
        requestParams(new MiniProgramCallback(this));
        return true;
    }


    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    public MTCommandMiniProgramScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }
}
