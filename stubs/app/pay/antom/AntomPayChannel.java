package app.pay.antom;

import android.app.Activity;

import app.api.PayResultCallback;
import app.pay.net.PayHelper;
import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.PayLauncher;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.channel.RequestChannel;

/**
 * Stand-in for the pay SDK's Antom channel (the overseas payment service, which can't be had
 * here): it starts no payment and reports that the channel's pay object could not be made, so a
 * payment through it ends unpaid.
 */
public final class AntomPayChannel implements RequestChannel<String> {
    public AntomPayChannel(Activity activity, String orderId, String extra, IAPConstans.PayMode payMode) {
    }

    @Override
    public void postParams(PayResultCallback callback) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getRequestName() {
        return "AntomPayChannel";
    }

    @Override
    public void handleResponse(String content) {
    }

    @Override
    public void invokePay() {
    }

    @Override
    public void start() {
        PayLauncher.payStarted = false;
        PayHelper.postPayEvent(new PayResultEvent(PayResultEvent.TYPE_OTHER_PAY_OBJ_CREATE_FAIL, "antom unavailable"));
    }
}
