package com.bradalin.event;

import android.net.Uri;

import com.renvozo.library.analytics.Event;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.param.EventParam;

import java.util.HashMap;
import java.util.Map;

/**
 * What the public Teemo facade asks of the live analytics agent.
 */
public interface TeemoAgentApi {

    void trackEvent(Event event);

    void trackEventSync(Event event, long timeOutMills);

    void trackPageStart(String pageName, EventParam.Param... params);

    void trackPageStop(String pageName, EventParam.Param... params);

    void presetAutoEvent(String eventId, EventParam.Param... params);

    void beginTrace(String p1, String p2, String p3, boolean isHead, int keepPage);

    int endTraceWithInfo(String... infos);

    int endTrace();

    void clearCrashRecord();

    int getGidStatus();

    String getOaid();

    String getGuuid();

    void setPrivacyKey(String appLanguage);

    void setChannel(String channel);

    void setUid(String uid);

    void setAds(String ads);

    void setAbTestParam(String abTest);

    void setPackageDigits(String packageDigits);

    void updateGlobalParams(HashMap<String, String> params);

    void deleteTeemoGlobalParams(String... keys);

    void deleteAppGlobalParams(String[] keys);

    void putGlobalParams(Map<String, String> params);

    void setDebugMode(boolean isBaseMode);

    boolean isBaseMode();

    boolean isSwitchOn(Switcher switcher);

    void unsupportedSwitchOn(boolean persist, Switcher... switchers);

    void unsupportedSwitchOff(boolean persist, Switcher... switchers);

    void unsupportedSwitchOp(String op, String formKey, String fromIdValue, String customerExpiredTime);

    void unsupportedUriOp(Uri uri);

    void trackDiversionClick(String targetApp, String positionId, String creativeId, String clickType);

    void trackDiversionExposure(String targetApp, String positionId, String creativeId);

    void setAllPrivacyControl(boolean isEnable);

    void setPrivacyControl(PrivacyControl privacyControl, boolean isEnable);
}
