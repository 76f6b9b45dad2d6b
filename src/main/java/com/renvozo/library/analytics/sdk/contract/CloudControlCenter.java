package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.Set;

/**
 * The analytics SDK's cloud-controlled settings: switches, upload triggers, session timeout, the
 * debug events and the app-list rules.
 */
public interface CloudControlCenter {
    String getAllDebugEvent();

    Set<String> getAppListBlackList();

    Set<String> getAppListWhiteList();

    int getSessionTimeout(int defaultTime);

    int getTraceInfoInfoNum(int defaultValue);

    int getUpdateMinTriggerSize(int defaultValue);

    int getUpdateMinTriggerTime(int defaultTime);

    boolean isAllowDebug(String event);

    boolean isAppListOn();

    boolean isSwitchOn(Switcher switcher);

    boolean isUAOn();

    void notifyDataChange();
}
