package com.renvozo.library.account.activity.clouddisk;

import android.text.TextUtils;

import com.renvozo.webview.mtscript.JsScriptUtils;
import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;
import com.renvozo.webview.utils.WebH5ModularUtils;
import com.renvozo.webview.utils.WebViewUtils;

import fileutils.FileUtils;

import kotlin.NoWhenBranchMatchedException;

/**
 * Runnable shared by several screens; {@link #type} selects which task runs. Type 0 (a static
 * `showSoftInput` form of the cloud-disk login screen's keyboard step, which that screen does not
 * have) is left out; nothing builds it.
 */
public final class CloudDiskLoginRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object extra;

    public CloudDiskLoginRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        Object obj = this.extra;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                throw new NoWhenBranchMatchedException();
            default:
                MTCommandImageBase64GetScript mTCommandImageBase64GetScript = (MTCommandImageBase64GetScript) obj2;
                MTCommandImageBase64GetScript.Model model = (MTCommandImageBase64GetScript.Model) obj;
                String buildCode110Script = JsScriptUtils.buildCode110Script(mTCommandImageBase64GetScript.getHandlerCode());
                try {
                    String str = model.pic;
                    if (!TextUtils.isEmpty(str)) {
                        // relative paths are resolved against the modular H5 directory
                        if (!FileUtils.exists(str)) {
                            str = WebH5ModularUtils.getModularFile("") + "/" + str;
                        }
                        if (FileUtils.exists(str)) {
                            buildCode110Script = JsScriptUtils.buildBase64ImageCall(mTCommandImageBase64GetScript.getHandlerCode(), str);
                        }
                    }
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
                mTCommandImageBase64GetScript.doJsPostMessage(buildCode110Script);
                return;
        }
    }
}
