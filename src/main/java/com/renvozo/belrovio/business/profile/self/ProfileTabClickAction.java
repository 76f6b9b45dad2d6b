/*
 * Handles a click on one self-profile tab. The Published tab runs only its own callback and sends
 * no analytics event. Any other tab first sends a personal_page_view_button_click event, with the
 * tab title from PublishPopTracker.tabTitle under tab_name, through the tracker's trackEvent
 * function, and then runs onOtherTab.
 */
package com.renvozo.belrovio.business.profile.self;

import com.renvozo.belrovio.business.profile.model.SelfProfileTab;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;

public final class ProfileTabClickAction implements kotlin.jvm.functions.Function0 {
    public final SelfProfileTab tab;
    public final kotlin.jvm.functions.Function0 onPublishedTab;
    public final PublishPopTracker tracker;
    public final kotlin.jvm.functions.Function0 onOtherTab;

    public ProfileTabClickAction(SelfProfileTab tab, kotlin.jvm.functions.Function0 onPublishedTab,
            PublishPopTracker tracker, kotlin.jvm.functions.Function0 onOtherTab) {
        this.tab = tab;
        this.onPublishedTab = onPublishedTab;
        this.tracker = tracker;
        this.onOtherTab = onOtherTab;
    }

    @Override
    public final Object invoke() {
        // Tabs are compared by reference, which works here because SelfProfileTab values are
        // compared as singleton constants.
        if (this.tab == SelfProfileTab.PUBLISHED) {
            this.onPublishedTab.invoke();
        } else {
            PublishPopTracker tracker = this.tracker;
            SelfProfileTab t = this.tab;
            // Calling getClass on a null tracker throws NullPointerException, so a missing tracker
            // fails before any event is sent or any callback runs.
            tracker.getClass();
            if (t != SelfProfileTab.PUBLISHED) {
                kotlin.jvm.functions.Function2 moduleClickEvent = tracker.trackEvent;
                String publishPopTabTitle = PublishPopTracker.tabTitle(t);
                moduleClickEvent.invoke("personal_page_view_button_click", MapsKt.mapOf(new Pair<>("tab_name", publishPopTabTitle)));
            }
            // onOtherTab runs after the tracking call, so an exception from trackEvent stops the
            // tab switch.
            this.onOtherTab.invoke();
        }
        return Unit.INSTANCE;
    }
}
