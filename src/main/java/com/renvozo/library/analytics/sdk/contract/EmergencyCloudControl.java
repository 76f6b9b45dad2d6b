package com.renvozo.library.analytics.sdk.contract;

/**
 * The emergency switches the server can set for the analytics SDK.
 */
public interface EmergencyCloudControl {
    boolean isLocaltionOn();

    void notifyDataChange();
}
