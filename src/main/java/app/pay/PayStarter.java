/*
 * Picks a payment channel from a platform and pay mode and starts it, using the activity and
 * orderId fields set beforehand. Alipay and Huabei share the Alipay channel classes and differ
 * only in the huabei flag. WeChat has its own three channels, and Antom passes the mode straight
 * to its single channel. When no channel is chosen, a failure result event is posted instead.
 */
package app.pay;

import android.app.Activity;

import app.pay.antom.AntomPayChannel;
import app.pay.net.PayHelper;

import info.AppState;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.channel.AlipayParams;
import com.renvozo.pay.internal.channel.AlipayChannel;
import com.renvozo.pay.internal.channel.AlipaySignChannel;
import com.renvozo.pay.internal.channel.AlipaySubscribeChannel;
import com.renvozo.pay.internal.channel.RequestChannel;
import com.renvozo.pay.internal.channel.WeixinPayChannel;
import com.renvozo.pay.internal.channel.WeixinSubscribePayChannel;
import com.renvozo.pay.internal.channel.WeixinSubscribeLaunchChannel;
import com.bradalin.event.TeemoUtils;

import app.log.PaySdkLog;

public final class PayStarter {
    /**
     * Both fields must be set before startPay. Only orderId is checked; activity is passed on to
     * the channel as is.
     */
    public Activity activity;
    public String orderId;

    public final void startPay(IAPConstans.PayPlatform platform, IAPConstans.PayMode ipayMode, String orderExtra) {
        // The shared app state is set before the checks below, so it changes even when a check
        // fails.
        AppState.state = 2;
        RequestChannel channel = null;
        TeemoUtils.requireNotEmpty(platform, "PayPlatform must not be null!");
        TeemoUtils.requireNotEmpty(this.orderId, "orderId must not be null!");
        Activity actx = this.activity;
        String orderId = this.orderId;
        String extra = orderExtra;
        IAPConstans.PayMode payMode = ipayMode;
        IAPConstans.PayPlatform payPlatform = platform;
        AlipayParams params;
        if (payPlatform == IAPConstans.PayPlatform.ALI) {
            AlipayParams.Builder builder = new AlipayParams.Builder();
            builder.orderId = orderId;
            builder.extra = extra;
            builder.huabei = false;
            params = new AlipayParams(builder);
            // PAY_SUBSCRIBE maps to the subscribe channel and SUBSCRIBE to the sign channel; any
            // other mode, null included, gets the one-off AlipayChannel.
            if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                channel = new AlipaySubscribeChannel(actx, params);
            } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
                channel = new AlipaySignChannel(actx, params);
            } else {
                channel = new AlipayChannel(actx, params);
            }
        } else if (payPlatform == IAPConstans.PayPlatform.WECHAT) {
            // Same mode mapping as Alipay: subscribe pay, subscribe launch, otherwise a one-off
            // pay.
            if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                channel = new WeixinSubscribePayChannel(actx, orderId, extra);
            } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
                channel = new WeixinSubscribeLaunchChannel(actx, orderId, extra);
            } else {
                channel = new WeixinPayChannel(actx, orderId, extra);
            }
        } else if (payPlatform == IAPConstans.PayPlatform.HUABEI) {
            AlipayParams.Builder huabeiBuilder = new AlipayParams.Builder();
            huabeiBuilder.orderId = orderId;
            huabeiBuilder.extra = extra;
            // This flag is the only difference from the ALI branch.
            huabeiBuilder.huabei = true;
            params = new AlipayParams(huabeiBuilder);
            if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                channel = new AlipaySubscribeChannel(actx, params);
            } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
                channel = new AlipaySignChannel(actx, params);
            } else {
                channel = new AlipayChannel(actx, params);
            }
        } else if (payPlatform == IAPConstans.PayPlatform.ANTOM) {
            // Antom receives the pay mode itself rather than having one channel class per mode.
            channel = new AntomPayChannel(actx, orderId, extra, payMode);
        }
        // Logged after the choice, so it appears whether or not a channel was found.
        PaySdkLog.logDebug("start pay, plat: " + platform + ",payMode: " + ipayMode);
        // Reached for any platform not matched above; e.g. a fifth platform value posts a result
        // with code 60 and message "fatal".
        if (channel == null) {
            PayHelper.postPayEvent(new PayResultEvent(60, "fatal"));
        } else {
            channel.start();
        }
    }
}
