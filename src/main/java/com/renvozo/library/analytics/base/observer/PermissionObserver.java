package com.renvozo.library.analytics.base.observer;

import com.renvozo.library.analytics.base.content.Switcher;

/**
 * Hears of collection switches turned on or off.
 */
public interface PermissionObserver {

    void onSwitcherChanged(Switcher... switchers);
}
