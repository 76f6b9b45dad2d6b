package com.renvozo.library.account.db;

import android.app.AlertDialog;
import android.content.Context;


import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.util.login.AccountSdkLoginPhoneUtil;
import com.renvozo.library.analytics.base.utils.ThreadUtils;
import com.renvozo.library.appcia.io.IOOfficer$onInit$4;
import com.renvozo.belrovio.R;

import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;
import kotlin.ResultKt;

import logging.PugLogger;


import bridge.GridStyle;
import web.bridge.BelrovioBridge;

import device.Blueprint;
import device.Callback;

/**
 * Runs one deferred action chosen by kind. target and argument must have the types the chosen
 * branch casts them to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                AccountSdkConfig.preloadBackgroundImage((Context) target, (AccountSdkConfigBean.Response) argument);
                return;
            case 1:
                AccountSdkLoginPhoneUtil.showErrorPwdDialog((BaseAccountSdkActivity) target, (AccountSdkPhoneExtra) argument);
                return;
            case 2:
                IOOfficer$onInit$4.sampleAnrIo((Context) target, (String) argument);
                return;
            // Sends the page exactly one reply: code 5000 when the share dialog cannot be shown,
            // or code 0 with presented=true when it is.
            case 3: {
                BelrovioBridge belrovioBridge = (BelrovioBridge) target;
                String url = (String) argument;
                // A dialog cannot be shown on an activity that is finishing or destroyed, so send
                // the error reply and stop here.
                if (belrovioBridge.getActivity().isFinishing() || belrovioBridge.getActivity().isDestroyed()) {
                    belrovioBridge.callback(5000, "分享弹窗无法展示", MapsKt.emptyMap());
                    return;
                }
                Object failure;
                // Any throwable from building or showing the dialog is kept in the Result and does
                // not escape run.
                try {
                    failure = new AlertDialog.Builder(belrovioBridge.getActivity())
                        .setTitle(R.string.share_to)
                        .setPositiveButton(R.string.share_copy_link, new GridStyle(belrovioBridge, url)).show();
                } catch (Throwable e) {
                    failure = ResultKt.createFailure(e);
                }
                if (!(failure instanceof Result.Failure)) {
                    AlertDialog alertDialog = (AlertDialog) failure;
                    belrovioBridge.callback(0, "ok", MapsKt.mapOf(new Pair("presented", Boolean.TRUE)));
                }
                // This is non-null only when the success branch above was skipped, so only one
                // reply is ever sent.
                Throwable shareError = failure instanceof Result.Failure ? ((Result.Failure) failure).exception : null;
                if (shareError != null) {
                    PugLogger.instance.getClass();
                    PugLogger.INSTANCE.error("BelrovioBridge", "[openURLShare] 分享弹窗展示失败", shareError);
                    belrovioBridge.callback(5000, "分享弹窗无法展示", MapsKt.emptyMap());
                    return;
                }
                return;
            }
            // Every kind other than 0 to 3 lands here. If load, onSuccess or posting the
            // main-thread task throws, onFailure is called, so onFailure can follow onSuccess.
            default:
                Blueprint blueprint = (Blueprint) target;
                Callback callback = (Callback) argument;
                try {
                    callback.onSuccess(blueprint.load());
                    // Posted only after onSuccess returns normally.
                    ThreadUtils.runOnMainUI(new ui.MainUiTask());
                    return;
                } catch (Throwable e) {
                    callback.onFailure(e);
                    return;
                }
        }
    }
}
