// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served): builds sign-in parameters.
package com.huawei.hms.support.hwid.request;

import java.util.LinkedHashSet;
import java.util.Set;

public final class HuaweiIdAuthParamsHelper {
    private final Set<String> scopes;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        scopes = new LinkedHashSet<>(base.scopes);
    }

    public HuaweiIdAuthParamsHelper setProfile() {
        scopes.add("profile");
        return this;
    }

    public HuaweiIdAuthParamsHelper setIdToken() {
        scopes.add("idtoken");
        return this;
    }

    public HuaweiIdAuthParamsHelper setAccessToken() {
        scopes.add("accesstoken");
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(scopes);
    }
}
