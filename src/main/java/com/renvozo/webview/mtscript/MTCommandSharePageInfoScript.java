/*
 * Shares the current page. The handler reads description, image, link and title from the Model and
 * logs them with the protocol uri. It passes them to the app listener's onWebViewShare together
 * with a SharePageInfoListener wrapping this handler. No reply is posted here, and without a
 * listener or activity nothing happens.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

/**
 * sharePageInfo，分享当前页面信息
 */
public final class MTCommandSharePageInfoScript extends BaseCommandScript {
    public MTCommandSharePageInfoScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    public static class Model implements UnProguard {
        public String description;
        public String image;
        public String link;
        public String title;
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        // Returning true puts share requests under the interval check.
        return true;
    }

    @Override
    public final boolean execute() {
        requestParams(new SharePageInfoHandler());
        return true;
    }

    public final class SharePageInfoHandler extends JsonParamCallback {

        public SharePageInfoHandler() {
            super(Model.class);
        }

        /** The script this handler answers for. */
        public MTCommandSharePageInfoScript getScript() {
            return MTCommandSharePageInfoScript.this;
        }

        @Override
        public final void onReceiveValue(UnProguard model) {
            Model shareModel = (Model) model;

            String shareContent = shareModel.description;
            String shareImageUrl = shareModel.image;
            String link = shareModel.link;
            String shareTitle = shareModel.title;

            WebViewUtils.logDebug("MTScript", "title==" + shareTitle + "==localUri=" + getUriString() + " shareContent=" + shareContent + " shareImageUrl=" + shareImageUrl + " link:" + link);

            Activity activity = getActivity();
            if (mCommandScriptListener != null && activity != null) {
                // The wrapped handler is what SharePageInfoListener receives, and getScript leads
                // from it back to this script.
                mCommandScriptListener.onWebViewShare(activity, shareImageUrl, shareTitle, shareContent, link, new SharePageInfoListener(this));
            }

        }

    }

}
