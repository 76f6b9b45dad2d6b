package com.renvozo.library.analytics;

/**
 * An activity that names its own page for the analytics events.
 */
public interface TeemoPageInfo {
    String getTeemoPageName();
}
