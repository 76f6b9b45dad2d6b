/*
 * Implements SessionStore by inserting events and updating stored sessions through
 * EventStoreManager. It uses the Android Context of the current TeemoContext instance and returns
 * the manager's long result unchanged.
 */
package com.renvozo.library.analytics.core.provider;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;

class EventStoreProvider implements SessionStore {
    public EventStoreProvider() {
    }

    @Override
    public long storeSession(String event) {
        TeemoContext context = TeemoContext.instance();
        // Before a TeemoContext instance exists nothing is written and 0 is returned; refreshSession
        // behaves the same way.
        if (context == null) {
            return 0;
        }
        // TeemoContext.instance() is looked up on every call, so writes start as soon as an
        // instance exists, with no re-creation of this provider.
        return EventStoreManager.insert(context.getContext(), event);
    }

    @Override
    public long refreshSession(long id, String session) {
        TeemoContext context = TeemoContext.instance();
        if (context == null) {
            return 0;
        }
        return EventStoreManager.update(context.getContext(), id, session);
    }
}
