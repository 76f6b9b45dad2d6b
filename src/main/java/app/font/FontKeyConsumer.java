/*
 * Finishes every request that waits on one key: under AbRequestStrategy.lock it takes the key's
 * list of waiting consumers out of AbRequestStrategy.pendingRequests, then passes the same result
 * to each of them.
 */
package app.font;

import androidx.collection.SimpleArrayMap;
import androidx.core.util.Consumer;

import java.util.ArrayList;

public final class FontKeyConsumer implements Consumer {
    public final String key;

    public FontKeyConsumer(String key) {
        this.key = key;
    }

    @Override
    public final void accept(Object obj) {
        AbRequestStrategy.Result result = (AbRequestStrategy.Result) obj;
        ArrayList list;
        synchronized (AbRequestStrategy.lock) {
            SimpleArrayMap<String, ArrayList<Consumer<AbRequestStrategy.Result>>> pendingRequests = AbRequestStrategy.pendingRequests;
            list = pendingRequests.get(this.key);
            // A missing list means nothing is registered for this key, so no consumer is called.
            if (list == null) {
                return;
            }
            // The entry is removed before the lock is released, so a second delivery for the same
            // key finds no list and returns.
            pendingRequests.remove(this.key);
        }
        // Deliver to every waiting callback outside the lock
        for (int i = 0; i < list.size(); i++) {
            ((Consumer) list.get(i)).accept(result);
        }
    }
}
