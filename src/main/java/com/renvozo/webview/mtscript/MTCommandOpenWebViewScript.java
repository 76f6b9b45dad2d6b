/*
 * Opens a link requested by the page, either as a new in-app WebView page or through the system.
 * The handler normalizes the open type, dispatches it, then replies: a code-110 error script when
 * a local file is requested but absent, otherwise the default success message.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import fileutils.FileUtils;

public final class MTCommandOpenWebViewScript extends BaseCommandScript {
    public MTCommandOpenWebViewScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    /**
     * data is forwarded as JSON, islocal marks a local file path, and hideHeader goes into
     * WebViewOptions.
     */
    public static class Model implements UnProguard {
        public String url;
        public int type;
        public HashMap data;
        public boolean islocal;
        public boolean show_shareButton;

        public boolean hideHeader;
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public final boolean execute() {
        requestParams(new OpenWebViewHandler());
        return true;
    }

    public final class OpenWebViewHandler extends JsonParamCallback {

        public OpenWebViewHandler() {
            super(Model.class);
        }

        @Override
        public final void onReceiveValue(UnProguard model) {
            Model openWebViewModel = (Model) model;

            String url = openWebViewModel.url;
            int open_type = openWebViewModel.type;
            // Any type other than 1 or 2 becomes 1; e.g. a missing type field parses as 0 and
            // opens in-app.
            if (open_type != 1 && open_type != 2) {
                open_type = 1;
            }
            boolean hideHeader = openWebViewModel.hideHeader;

            switch (open_type) {
                case 1:
                    // 由App打开新的WebView页面
                    boolean isLocal = openWebViewModel.islocal;
                    WebViewOptions mWebViewOptions = new WebViewOptions();
                    mWebViewOptions.hideHeader = hideHeader;

                    String data = MTCommandOpenWebViewScript.this.toJson(openWebViewModel.data);

                    Activity activity = getActivity();
                    // Without a listener or activity the in-app open is skipped, yet the reply
                    // below is still sent.
                    if (mCommandScriptListener != null && activity != null) {
                        mCommandScriptListener.onOpenWebViewActivity(activity, isLocal, url, data, mWebViewOptions);
                    }
                    break;
                case 2:
                    // 交给系统打开链接
                    Activity mActivity = getActivity();
                    if (mActivity != null && !TextUtils.isEmpty(url)) {
                        Uri mUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the intent resolved only by
                        // action, category and data, so only browsable handlers receive it.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mActivity.startActivity(intent);
                    }
                    break;
            }

            // Runs whichever branch ran; e.g. islocal true with a nonexistent path yields the
            // error reply.
            if (openWebViewModel.islocal && !FileUtils.exists(openWebViewModel.url)) {
                String error_json = JsScriptUtils.buildCode110Script(getHandlerCode());
                doJsPostMessage(error_json);
                return;
            }
            String success_json = getDefaultCmdJsPost();
            doJsPostMessage(success_json);
        }

    }

}
