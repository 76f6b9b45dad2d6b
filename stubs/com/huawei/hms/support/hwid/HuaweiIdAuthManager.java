// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served). With no HMS Core on this
// device a sign-in result never carries a Huawei ID: parsing it gives a failed task.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public final class HuaweiIdAuthManager {
    /** The status code of a sign-in that HMS Core did not answer. */
    private static final int SIGN_IN_UNAVAILABLE = 2001;

    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Task.forException(new ApiException(SIGN_IN_UNAVAILABLE, "HMS Core is not available"));
    }
}
