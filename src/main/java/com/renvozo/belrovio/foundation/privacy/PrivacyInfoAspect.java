package com.renvozo.belrovio.foundation.privacy;

import com.renvozo.library.mtajx.runtime.RuntimeBase;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public final class PrivacyInfoAspect {
    private PrivacyInfoAspect() {
    }

    // Replaces the intercepted call's result with no value.
    public static Object blockNetworkExtraInfo(RuntimeBase runtimeBase) {
        return null;
    }
}
