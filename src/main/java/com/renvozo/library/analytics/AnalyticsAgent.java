/*
 * Deprecated static facade that forwards id lookups, version queries, page and event tracking,
 * location, the user id and permission switches to Teemo. Each Teemo call sits in a try block that
 * catches Throwable and logs it through OaidHelper.logError with TAG. After such a failure,
 * getters return "" or 0 and other methods return without effect. Permission values are mapped one
 * by one onto Switcher constants before they reach Teemo. Events that carry a map are turned into
 * an array of EventParam.Param, and EventType is turned into a numeric event type.
 */
package com.renvozo.library.analytics;

import app.cloud.OaidHelper;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.observer.param.EventParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class AnalyticsAgent {
    private static final String TAG = "D-AA";

    /**
     * This and the three getters below return Teemo's value, or after a logged failure "" for
     * strings and 0 for ints.
     */
    public static String getGid() {
        try {
            return Teemo.getGid();
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
        return "";
    }

    public static int getGidStatus() {
        try {
            return Teemo.getGidStatus();
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
        return 0;
    }

    public static int getVersionCode() {
        try {
            return Teemo.getVersionCode();
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
        return 0;
    }

    public static String getVersionName() {
        try {
            return Teemo.getVersionName();
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
        return "";
    }

    /**
     * Starts at true and ANDs in each switch state, so it returns true for an empty argument list
     * and false as soon as one checked switch is off. For example, WIFI on and LOCATION off gives
     * false.
     */
    public static boolean isPermissionsOn(Permission... permissions) {
        boolean result = true;
        Switcher switcher;
        for (Permission item : permissions) {
            switcher = null;
            // A Permission with no matching case leaves switcher null and is skipped. It neither
            // counts as off nor causes a Teemo call.
            switch (item) {
                case WIFI:
                    switcher = Switcher.WIFI;
                    break;
                case NETWORK:
                    switcher = Switcher.NETWORK;
                    break;
                case APP_LIST:
                    switcher = Switcher.APP_LIST;
                    break;
                case LOCATION:
                    switcher = Switcher.LOCATION;
                    break;
            }
            if (switcher != null) {
                try {
                    // A check that throws is logged and leaves result unchanged.
                    result &= Teemo.isSwitchOn(switcher);
                } catch (Throwable throwable) {
                    OaidHelper.logError("", TAG, throwable);
                }
            }
        }
        return result;
    }

    public static void logEvent(String eventId) {
        try {
            Teemo.trackEvent(eventId);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void onKillProcess() {
        try {
            Teemo.onKillProcess();
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void setLocation(double longitude, double latitude) {
        try {
            Teemo.setLocation(longitude, latitude);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void setUserId(String uid) {
        try {
            Teemo.setUserId(uid);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void startPage(String pageName) {
        try {
            Teemo.trackPageStart(pageName);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void stopPage(String pageName) {
        try {
            Teemo.trackPageStop(pageName);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    /**
     * Turns off each mapped permission separately, so a failure on one is logged and the rest are
     * still processed.
     */
    public static void turnOffPermissions(Permission... permissions) {
        Switcher switcher;
        for (Permission item : permissions) {
            switcher = null;
            switch (item) {
                case WIFI:
                    switcher = Switcher.WIFI;
                    break;
                case NETWORK:
                    switcher = Switcher.NETWORK;
                    break;
                case APP_LIST:
                    switcher = Switcher.APP_LIST;
                    break;
                case LOCATION:
                    switcher = Switcher.LOCATION;
                    break;
            }
            if (switcher != null) {
                try {
                    Teemo.switchOff(switcher);
                } catch (Throwable throwable) {
                    OaidHelper.logError("", TAG, throwable);
                }
            }
        }
    }

    /**
     * Turns on each mapped permission, with the same per-item failure handling as
     * turnOffPermissions.
     */
    public static void turnOnPermissions(Permission... permissions) {
        Switcher switcher;
        for (Permission item : permissions) {
            switcher = null;
            switch (item) {
                case WIFI:
                    switcher = Switcher.WIFI;
                    break;
                case NETWORK:
                    switcher = Switcher.NETWORK;
                    break;
                case APP_LIST:
                    switcher = Switcher.APP_LIST;
                    break;
                case LOCATION:
                    switcher = Switcher.LOCATION;
                    break;
            }
            if (switcher != null) {
                try {
                    Teemo.switchOn(switcher);
                } catch (Throwable throwable) {
                    OaidHelper.logError("", TAG, throwable);
                }
            }
        }
    }

    /**
     * Builds one Param per map key with its value. The map is read inside the try, so a failure
     * there is logged and no event is sent.
     */
    public static void logEvent(String eventId, Map<String, String> properties) {
        try {
            List<EventParam.Param> propertyList = new ArrayList<>();
            for (String propertyId : properties.keySet()) {
                propertyList.add(new EventParam.Param(propertyId, properties.get(propertyId)));
            }
            Teemo.trackEvent(eventId, propertyList.toArray(new EventParam.Param[0]));
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    public static void logEvent(String eventId, EventType eventType) {
        int itype = 1;
        // Maps the event type: AUTO is 3, IMAGE is 4, DEBUG is 2, and any other value keeps 1.
        switch (eventType) {
            case AUTO:
                itype = 3;
                break;
            case IMAGE:
                itype = 4;
                break;
            case DEBUG:
                itype = 2;
                break;

        }
        try {
            Teemo.trackEvent(itype, 0, eventId, (EventParam.Param) null);
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }

    /**
     * Combines the type mapping above with the map-to-Param conversion, and sends both in one
     * trackEvent call.
     */
    public static void logEvent(String eventId, EventType eventType, Map<String, String> properties) {
        int itype = 1;
        switch (eventType) {
            case AUTO:
                itype = 3;
                break;
            case IMAGE:
                itype = 4;
                break;
            case DEBUG:
                itype = 2;
                break;

        }

        try {
            List<EventParam.Param> propertyList = new ArrayList<>();
            for (String propertyId : properties.keySet()) {
                propertyList.add(new EventParam.Param(propertyId, properties.get(propertyId)));
            }
            Teemo.trackEvent(itype, 0, eventId,
                    propertyList.toArray(new EventParam.Param[0]));
        } catch (Throwable throwable) {
            OaidHelper.logError("", TAG, throwable);
        }
    }
}
