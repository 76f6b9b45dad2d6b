package com.renvozo.library.analytics;

/**
 * Collection permissions the app can turn on or off through AnalyticsAgent.
 */
public enum Permission {
    WIFI,
    NETWORK,
    APP_LIST,
    LOCATION
}
