/*
 * Album command: execute requests width, height and extra data and passes them to
 * OpenAlbumCallback.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

/**
 * The static fields are process-wide and hold only the most recent request's values, because each
 * new album command overwrites them.
 */
public final class MTCommandOpenAlbumScript extends BaseCommandScript {
    //由弹窗打开相册时保存图片处理回调的 HandlerCode
    public static String albumHandlerCode = "0";
    //由 JS 确定接收图片的宽高
    public static int albumWidth = 0;
    public static int albumHeight = 0;

    public static class Model implements UnProguard {
        public int width;
        public int height;
        /**
         * Passed on, converted by script.toJson, to the listener's onOpenAlbum.
         */
        public HashMap data;
    }

    @Override
    public final boolean execute() {
        requestParams(new OpenAlbumCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    public MTCommandOpenAlbumScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }
}
