package com.renvozo.library.analytics.base.content;

/**
 * The privacy controls a host app can turn on or off; configs keep one flag per control, indexed by
 * ordinal().
 */
public enum PrivacyControl {
    C_GID(true),
    C_HARDWARE_ACCESSORIES(true),
    C_ANDROID_ID(true),
    C_NETWORK_TYPE(true),
    C_ADVERTISING_ID(true),
    C_COUNTRY_CODE(true),
    C_MSA_IDS(true),
    C_TIMEZONE(true),
    C_MAC_ADDR(false),
    C_RUNNING_APP_PROCESS(false);

    private final boolean defaultOn;

    PrivacyControl(boolean defaultOn) {
        this.defaultOn = defaultOn;
    }

    /**
     * Writes each control's default into flags (one slot per control, by ordinal).
     */
    public static void setDefaultPrivacyControls(boolean[] flags) {
        for (PrivacyControl control : values()) {
            if (control.ordinal() < flags.length) {
                flags[control.ordinal()] = control.defaultOn;
            }
        }
    }
}
