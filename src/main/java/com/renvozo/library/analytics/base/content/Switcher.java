package com.renvozo.library.analytics.base.content;

/**
 * The collection switches; each is stored under its name in the permission-switcher JSON.
 */
public enum Switcher {
    NETWORK("network"),
    LOCATION("location"),
    APP_LIST("app_list"),
    WIFI("wifi");

    private final String name;

    Switcher(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the cloud control can turn such a switch; none of these is.
     */
    public boolean isCloudControlOnly() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
