package com.renvozo.pay;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.pay.net.PayHelper;
import app.pay.net.ToastManager;

import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.request.PayChannelRequest;
import com.bradalin.event.TeemoUtils;

import app.pay.channel.PayChannelCallback;
import app.util.ToastHandler;
import app.util.ToastRunnable;

import info.AppInfo;
import info.AppState;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import analytics.Analytics;

import java.util.HashMap;

public final class PayLauncher {
    public static Context appContext;
    /**
     * Set when the pay button starts a payment; cleared when the pay dialog shows again or a
     * channel stops early.
     */
    public static volatile boolean payStarted;

    /**
     * Analytics records -100 and the event carries 102. The event is posted even without a
     * context; only the toast is skipped.
     */
    public static void onNetError(long time, String str) {
        Analytics.trackResult(time, false, 21, str, -100);
        PayHelper.postPayEvent(new PayResultEvent(21, str, 102));
        Context context = appContext;
        if (context != null) {
            ToastManager.showToast(context.getString(R.string.mtpay_net_error));
        }
    }

    /**
     * Codes 205019 and 205044 get their own messages; any other code shows the network-error text.
     * The event always carries errorCode, while analytics records resultCode.
     */
    public static void onPayFailed(long time, String str, int errorCode, int resultCode) {
        Analytics.trackResult(time, false, 21, str, resultCode);
        Context context = appContext;
        if (context != null) {
            if (errorCode == 205019) {
                ToastManager.showToast(context.getString(R.string.mtpay_repeat_sub));
            } else if (errorCode == 205044) {
                ToastManager.showToast(context.getString(R.string.mtpay_ios_already));
            } else {
                ToastManager.showToast(context.getString(R.string.mtpay_net_error));
            }
        }
        PayHelper.postPayEvent(new PayResultEvent(21, str, errorCode));
    }

    public static void startPay(MTPayOptions mTPayOptions) {
        Context applicationContext = mTPayOptions.activity.getApplicationContext();
        appContext = applicationContext;
        // Toast support is built once. Toast.makeText is called directly on the main looper. Other
        // threads post a ToastRunnable to the front of the main queue instead.
        if (ToastManager.handler == null || ToastManager.toast == null) {
            ToastManager.handler = new ToastHandler(Looper.getMainLooper(), applicationContext);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ToastManager.toast = Toast.makeText(applicationContext, "", 1);
            } else {
                ToastManager.handler.postAtFrontOfQueue(new ToastRunnable(applicationContext));
            }
        }
        AppInfo.getInstance().tag = mTPayOptions.tag;
        AppState.state = 1;
        Analytics.session = mTPayOptions.content;
        IAPConstans.PayMode payMode = mTPayOptions.payMode;
        // Mode mapping: PAY_SUBSCRIBE gives 1, SUBSCRIBE gives 2, anything else gives 0.
        int mode = 2;
        switch (payMode) {
            case PAY_SUBSCRIBE:
                mode = 1;
                break;
            case SUBSCRIBE:
                break;
            default:
                mode = 0;
                break;
        }
        Analytics.payMode = mode;
        Analytics.traceId = mTPayOptions.traceId;
        Analytics.trackEvent("mtpay_start_cashier", new HashMap(8));
        // The content check runs only after the start event has been logged.
        TeemoUtils.requireNotEmpty(mTPayOptions.content, "content not be null!");
        FragmentActivity activity = mTPayOptions.activity;
        // A result of 0 means granted. The start time is passed to the channel callback.
        if (PermissionChecker.checkSelfPermission(activity, "android.permission.INTERNET") == 0) {
            Analytics.trackEvent("mtpay_cashier_info_request_start", new HashMap(8));
            long currentTimeMillis = System.currentTimeMillis();
            new PayChannelRequest(mTPayOptions.content, mTPayOptions.traceId).postPayChannel(mTPayOptions.activity, new PayChannelCallback(mTPayOptions, currentTimeMillis));
            return;
        }
        // Without INTERNET, the permission is requested with code 1. The caller gets a failure
        // event with code 101, and no channel request is sent.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.INTERNET"}, 1);
        String string = activity.getString(R.string.mtpay_internet_permission);
        ToastManager.showToast(string);
        PayHelper.postPayEvent(new PayResultEvent(21, string, 101));
    }
}
