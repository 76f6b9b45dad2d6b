// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served): what a sign-in asks for.
package com.huawei.hms.support.hwid.request;

import java.util.Collections;
import java.util.Set;

public final class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(Collections.emptySet());

    final Set<String> scopes;

    HuaweiIdAuthParams(Set<String> scopes) {
        this.scopes = scopes;
    }
}
