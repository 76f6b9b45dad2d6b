// Stand-in for MobTech FlyVerify one-key login (package cn.fly.verify, no coordinate served). One-key
// login asks the SIM's carrier for the phone number over the cellular network; this device has no
// SIM, so every request fails, on the main thread as the real SDK answers, and the login pages fall
// back to SMS login.
package cn.fly.verify;

import android.os.Handler;
import android.os.Looper;

import cn.fly.FlySDK;
import cn.fly.verify.common.callback.OperationCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

public final class FlyVerify {
    /** The code of a request made without a SIM card. */
    public static final int NO_SIM = 6119001;
    /** The code of a request made before the privacy policy was granted. */
    public static final int POLICY_NOT_GRANTED = 6119002;

    private static volatile long preVerifyTimeout = 5000L;

    private FlyVerify() {
    }

    public static void setPreVerifyTimeout(long timeoutMillis) {
        preVerifyTimeout = timeoutMillis;
    }

    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean useCache) {
        fail(callback);
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        fail(callback);
    }

    private static void fail(OperationCallback<?> callback) {
        final VerifyException e = FlySDK.isPolicyGranted()
                ? new VerifyException(NO_SIM, "no SIM card for one-key login")
                : new VerifyException(POLICY_NOT_GRANTED, "privacy policy not granted");
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(e));
    }
}
