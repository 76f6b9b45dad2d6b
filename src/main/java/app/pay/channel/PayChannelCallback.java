/*
 * Callback for the pay channel request. An API error reports a payment failure, a transport error
 * reports a network error, and a success opens PayChannelFragment with the order and channel data.
 * Each path measures elapsed time from the startTime given at construction.
 */
package app.pay.channel;

import android.os.Bundle;

import androidx.compose.ui.text.StringBuilderOutlines;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.MTPayOptions;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import analytics.Analytics;

import app.api.PayResultCallback;

import pay.channel.ui.PayChannelFragment;

public final class PayChannelCallback implements PayResultCallback {

    public final MTPayOptions request;
    /**
     * Wall-clock millis at request start; each callback subtracts it from System.currentTimeMillis
     * to report the duration.
     */
    public final long startTime;

    public PayChannelCallback(MTPayOptions request, long startTime) {
        this.request = request;
        this.startTime = startTime;
    }

    /**
     * 根据 api 异常，回调支付失败
     * */
    @Override
    public final void onApiError(ApiException e) {
        String msg = "PayChannelRequest_onApiError_" + e.msg;
        int code = e.code;
        int httpCode = e.httpCode;
        PayLauncher.onPayFailed(System.currentTimeMillis() - this.startTime, msg, code, httpCode);
    }

    /**
     * 请求渠道接口成功
     * */
    @Override
    public final void onSuccess(Object t) {
        // The result must be a PayChannelInfo; any other type fails here with ClassCastException
        // before anything is shown.
        PayChannelInfo payChannelInfo = (PayChannelInfo)t;
        // 加载订单所需的基本信息
        String orderInfo = this.request.content;
        IAPConstans.PayMode payMode = this.request.payMode;
        String traceId = this.request.traceId;
        // 打开渠道 ui 界面
        PayChannelFragment fragment = new PayChannelFragment();
        // These argument keys carry the order, channel, mode and trace id; "uri" is always false
        // on this path.
        Bundle bundle = new Bundle();
        bundle.putString("order_info", orderInfo);
        bundle.putSerializable("channel_info", payChannelInfo);
        bundle.putBoolean("uri", false);
        bundle.putSerializable("pay_mode", payMode);
        bundle.putString("trace_id", traceId);
        fragment.setArguments(bundle);
        // Needs request.activity to be a live FragmentActivity; the dialog is added under the tag
        // "d".
        fragment.show(this.request.activity.getSupportFragmentManager(), "d");

        Analytics.trackResult(System.currentTimeMillis() - this.startTime, true, 0, "PayChannelRequest_success", 200);
    }

    /**
     * 请求出错
     * */
    @Override
    public final void onError(Throwable tr) {
        // 获取错误信息
        StringBuilder builder = new StringBuilder("PayChannelRequest_onError_");
        String msg = StringBuilderOutlines.c(tr, builder);
        // 还是调用网络错误处理
        PayLauncher.onNetError(System.currentTimeMillis() - this.startTime, msg);
    }

}
