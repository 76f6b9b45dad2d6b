// Stand-in for the Huawei HMS Account kit (com.huawei.hms:hwid, not served): a signed-in Huawei ID.
package com.huawei.hms.support.hwid.result;

public final class AuthHuaweiId {
    private final String idToken;
    private final String unionId;
    private final String displayName;
    private final String avatarUriString;

    public AuthHuaweiId(String idToken, String unionId, String displayName, String avatarUriString) {
        this.idToken = idToken;
        this.unionId = unionId;
        this.displayName = displayName;
        this.avatarUriString = avatarUriString;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }
}
