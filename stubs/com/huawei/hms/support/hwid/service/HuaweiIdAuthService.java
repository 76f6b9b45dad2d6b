// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served). This device has no HMS
// Core: the sign-in intent names its sign-in page, which nothing here answers, and signing out succeeds.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;

public final class HuaweiIdAuthService {
    public Intent getSignInIntent() {
        return new Intent("com.huawei.hms.account.signIn").setPackage("com.huawei.hwid");
    }

    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
