/*
 * Reads or writes a key/value entry in local cache storage for whitelisted pages. execute refuses
 * the command before parsing parameters when the current host is not whitelisted. Otherwise the
 * handler picks the operation from the protocol uri's host, running a CacheFileReadRunnable for
 * reads or a MultiActionRunnable for writes through KotlinKtx.executeRunnable.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.fragment.MultiActionRunnable;
import com.renvozo.library.appcia.memory.core.CacheFileReadRunnable;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.WebViewUtils;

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
        // A rejected page still gets true, so the command counts as handled though nothing is read
        // or written.
        if (!isWhiteListHost()) {
            WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new StorageHandler());
        return true;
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

            // Only the exact lowercase host localstorageget reads by key; every other host,
            // including other spellings, takes the write path with the whole model.
            if (scheme != null && "localstorageget".equals(scheme)) {
                KotlinKtx.executeRunnable(new CacheFileReadRunnable(MTCommandStorageScript.this, result.key));
            } else {
                //写本地缓存文件
                KotlinKtx.executeRunnable(new MultiActionRunnable(2, MTCommandStorageScript.this, result));
            }
        }

        /**
         * Parses a raw JSON string into the model; absent fields become empty strings, and a
         * malformed string leaves both null while still triggering the operation.
         */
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
