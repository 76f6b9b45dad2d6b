/*
 * Draw-image command that works only for whitelisted hosts. It requests its JSON parameters and
 * hands them to DrawImageCallback. The Model carries the target width and height and a list of
 * entries.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

import java.util.List;

/**
 * 将多张网络图片按各自的源区域与目标区域绘制为一张图片
 */
public final class MTCommandDrawImageScript extends BaseCommandScript {

    public static class Model implements UnProguard {
        public List<DrawImageModel> data;
        public int width;
        public int height;

        /**
         * Each entry names an image url with a source rectangle (sx, sy, swidth, sheight) and a
         * destination rectangle (dx, dy, dwidth, dheight).
         */
        public static class DrawImageModel implements UnProguard {
            public String url;
            public int sx;
            public int sy;
            public int swidth;
            public int sheight;
            public int dx;
            public int dy;
            public int dwidth;
            public int dheight;
        }
    }

    @Override
    public final boolean execute() {
        // A host outside the whitelist gets only a logged warning and no parameter request, yet
        // execute still returns true on this path as on the other.
        if (!isWhiteListHost()) {
            WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
            return true;
        }
        requestParams(new DrawImageCallback(this));
        return true;
    }

    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    public MTCommandDrawImageScript(Activity activity,
            CommonWebView webView,
            Uri uri) {
        super(activity, webView, uri);
    }
}
