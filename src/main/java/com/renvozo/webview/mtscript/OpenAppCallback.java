/*
 * Entry point for open-app parameters, which needs both a web view and a FragmentActivity and
 * otherwise does nothing. For a package other than this app's own, a non-empty tips text shows a
 * confirm dialog, and the launch happens only on confirmation. In every other case, it launches at
 * once through MTCommandOpenAppScript.launchApp.
 */
package com.renvozo.webview.mtscript;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class OpenAppCallback extends BaseCommandScript.JsonParamCallback {

    private final MTCommandOpenAppScript script;

    public OpenAppCallback(MTCommandOpenAppScript script) {
        script.super(MTCommandOpenAppScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        MTCommandOpenAppScript.Model params = (MTCommandOpenAppScript.Model) data;
        MTCommandOpenAppScript script = this.script;
        Context context = script.getActivity();
        CommonWebView webView = script.getWebView();
        if (webView != null) {
            if (context instanceof FragmentActivity) {
                // A packageName equal to this app's own skips the tips dialog. An empty or null
                // packageName never equals it, so tips still apply.
                if (!TextUtils.equals(context.getPackageName(), params.packageName)) {
                    if (!TextUtils.isEmpty(params.tips)) {
                        FragmentActivity activity = (FragmentActivity) context;
                        script.getAppCommandScriptListener().showOpenAppConfirm(activity, params.tips, confirmed -> {
                            if (confirmed) {
                                MTCommandOpenAppScript.launchApp(script, activity, webView, params);
                            }
                            // The callback is Kotlin-typed, so it must return Unit.INSTANCE.
                            return kotlin.Unit.INSTANCE;
                        });
                        // Returning here makes the launch wait for the user; without it, the app
                        // would open at once and again on confirmation.
                        return;
                    }
                }
                MTCommandOpenAppScript.launchApp(script, (FragmentActivity) context, webView, params);
            }
        }
    }
}
