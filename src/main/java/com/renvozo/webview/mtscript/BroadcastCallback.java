/*
 * Relays a page's broadcast command as an Android Intent. The action must be non-empty and start
 * with com.renvozo. The data string and the current page URL travel as extras. The intent goes out
 * both as a permission-guarded system broadcast and through LocalBroadcastManager, after which the
 * default reply is posted. notify parses raw JSON text itself with org.json and feeds the result
 * to onReceiveValue.
 */
package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.renvozo.webview.utils.WebViewUtils;

import org.json.JSONObject;

public final class BroadcastCallback extends BaseCommandScript.JsonParamCallback<MTCommandBroadcastScript.Model> {

    public final MTCommandBroadcastScript script;

    public BroadcastCallback(MTCommandBroadcastScript script) {
        script.super(MTCommandBroadcastScript.Model.class);

        this.script = script;
    }

    @Override
    public final void onReceiveValue(MTCommandBroadcastScript.Model model) {
        BaseCommandScript script = this.script;
        if (TextUtils.isEmpty(model.action)) {
            return;
        }
        // Any other prefix, for example android.intent.action.VIEW, is dropped with no reply to
        // the page.
        if (!model.action.startsWith("com.renvozo")) {
            return;
        }
        try {
            Context context = script.getActivity();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(model.action);
            if (model.data != null) {
                intent.putExtra("data", model.data);
            }
            intent.putExtra("source_url", script.getWebView().getUrl());
            // Only receivers holding the permission named by the package name plus
            // .MT_ACCOUNT_LOGIN get this system broadcast.
            context.sendBroadcast(intent, context.getPackageName() + ".MT_ACCOUNT_LOGIN");
            WebViewUtils.logDebug("MTScript", "send broadcast - action:" + model.action + " data:" + model.data + " url: " + intent.getStringExtra("source_url"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // 回调成功
            script.doJsPostMessage(script.getDefaultCmdJsPost());
        } catch (Exception e) {
            // Any exception in the block, including one from a missing web view, is logged here
            // and no reply is posted.
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
    }

    @Override
    public final void notify(String params) {
        if (params == null) {
            return;
        }
        MTCommandBroadcastScript.Model model = new MTCommandBroadcastScript.Model();
        try {
            JSONObject jsonObject = new JSONObject(params);
            model.action = jsonObject.optString("action");
            // optString gives an empty string for a missing key, so {"action":"com.renvozo.x"}
            // still puts an empty data extra on the intent.
            model.data = jsonObject.optString("data");
        } catch (Exception ignored) {
        }
        onReceiveValue(model);
    }

}
