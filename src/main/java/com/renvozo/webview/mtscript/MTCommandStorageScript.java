package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewFileUtils;
import com.renvozo.webview.utils.WebViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 本地缓存读写
 */
public final class MTCommandStorageScript extends BaseCommandScript {

    public MTCommandStorageScript(Activity activity, CommonWebView mCommonWebView, Uri uri) {
        super(activity, mCommonWebView, uri);
    }

    public static class Model implements UnProguard {
        public String key;
        public String value;
    }

    /**
     * 是否需要做时间间隔拦截
     */
    @Override
    public final boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public final boolean execute() {
        if (!isWhiteListHost()) {
            WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new StorageHandler());
        return true;
    }


    /**
     * Answers the page with the value cached under key (the file named by the key's base-36 MD5 in
     * the web H5 dir's "Cache" folder, its lines joined), or with code 110 when there is none.
     */
    private void readValue(String key) {
        String value = null;
        File webH5Dir = WebH5ModularUtils.getWebH5Dir();
        if (!TextUtils.isEmpty(key) && webH5Dir != null) {
            File file = new File(new File(webH5Dir, "Cache"), WebViewFileUtils.md5Base36(key));
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                    StringBuilder builder = new StringBuilder();
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        builder.append(line);
                    }
                    value = builder.toString();
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            }
        }
        if (TextUtils.isEmpty(value)) {
            value = " {'code':110} ";
        }
        doJsPostMessage(JsScriptUtils.buildPostMessageScript(getHandlerCode(), value));
    }

    public final class StorageHandler extends JsonParamCallback<Model> {

        public StorageHandler() {
            super(Model.class);
        }

        @Override
        public final void onReceiveValue(final Model result) {
            Uri localUri = getProtocolUri();
            if (localUri == null) {
                return;
            }
            String scheme = localUri.getHost();

            if (scheme != null && "localstorageget".equals(scheme)) {
                KotlinKtx.executeRunnable(() -> readValue(result.key));
            } else {
                //写本地缓存文件
                KotlinKtx.executeRunnable(() -> {
                    WebH5ModularUtils.saveKeyValueToFile(result.key, result.value);
                    // Posts the default command result only after the value is stored.
                    doJsPostMessage(getDefaultCmdJsPost());
                });
            }
        }

        @Override
        public final void notify(String value) {
            if (value == null) {
                return;
            }

            Model model = new Model();
            try {
                JSONObject json = new JSONObject(value);
                model.key = json.optString("key");
                model.value = json.optString("value");
            } catch (Exception e) {
            }

            onReceiveValue(model);
        }
    }

}
