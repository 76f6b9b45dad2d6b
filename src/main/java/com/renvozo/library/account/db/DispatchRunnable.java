/*
 * Runs one deferred action chosen by kind, casting target and argument to the types that kind
 * expects, so each kind must be built with matching objects or run() throws ClassCastException.
 * Kind 0 hands a Context and config response to AccountSdkConfig.preloadBackgroundImage. Kind 1
 * hands an activity and phone extra to AccountSdkLoginPhoneUtil.showErrorPwdDialog. Kind 3 shows a
 * share dialog for a URL through a BelrovioBridge and reports the outcome through the bridge's
 * callback. Kind 2 and any other value return without acting.
 */
package com.renvozo.library.account.db;

import android.app.AlertDialog;
import android.content.Context;


import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.util.login.AccountSdkLoginPhoneUtil;
import com.renvozo.belrovio.R;

import java.util.Map;

import kotlin.Pair;
import kotlin.Result;
import kotlin.collections.MapsKt;
import kotlin.ResultKt;

import logging.PugLogger;


import bridge.GridStyle;
import web.bridge.BelrovioBridge;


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
            case 3: {
                BelrovioBridge belrovioBridge = (BelrovioBridge) target;
                String url = (String) argument;
                // A dialog cannot be shown on an activity that is finishing or destroyed, so that
                // case reports code 5000 with an empty map and stops before any builder is made.
                if (belrovioBridge.getActivity().isFinishing() || belrovioBridge.getActivity().isDestroyed()) {
                    belrovioBridge.callback(5000, "分享弹窗无法展示", MapsKt.emptyMap());
                    return;
                }
                Object failure;
                try {
                    failure = new AlertDialog.Builder(belrovioBridge.getActivity())
                        .setTitle(R.string.share_to)
                        .setPositiveButton(R.string.share_copy_link, new GridStyle(belrovioBridge, url)).show();
                } catch (Throwable e) {
                    // Any Throwable from building or showing the dialog is wrapped as a
                    // Result.Failure, so the checks below tell success from failure by type alone.
                    failure = ResultKt.createFailure(e);
                }
                // Each run fires exactly one callback: code 0 with presented set to true here on
                // success, or code 5000 below after the error is logged.
                if (!(failure instanceof Result.Failure)) {
                    AlertDialog alertDialog = (AlertDialog) failure;
                    belrovioBridge.callback(0, "ok", MapsKt.mapOf(new Pair("presented", Boolean.TRUE)));
                }
                Throwable shareError = failure instanceof Result.Failure ? ((Result.Failure) failure).exception : null;
                if (shareError != null) {
                    PugLogger.INSTANCE.error("BelrovioBridge", "[openURLShare] 分享弹窗展示失败", shareError);
                    belrovioBridge.callback(5000, "分享弹窗无法展示", MapsKt.emptyMap());
                    return;
                }
                return;
            }
            // The other kinds that R8 merged in here (an I/O sampler and a loader callback) are
            // built nowhere, and their classes are not in the code.
            default:
                return;
        }
    }
}
