/*
 * Keeps a map from page hash to page state for each process id. Every method synchronizes on the
 * instance, so concurrent provider calls cannot interleave updates and counts, and countPageStates
 * sums the entries over all processes.
 */
package com.renvozo.library.analytics.core.provider;

import android.util.SparseArray;
import android.util.SparseIntArray;

final class PageStateMap {

    private final SparseArray<SparseIntArray> pageStates;

    public PageStateMap() {
        pageStates = new SparseArray<>();
    }

    /**
     * Returns the page's previous state, or defVal when the page or its process is new.
     */
    public synchronized int putPageState(int pid, int page, int state, int defVal) {
        SparseIntArray childArray = pageStates.get(pid);
        if (childArray != null) {
            int prevVal = childArray.get(page, defVal);
            childArray.put(page, state);
            return prevVal;
        } else {
            childArray = new SparseIntArray();
            childArray.put(page, state);
            pageStates.put(pid, childArray);
            return defVal;
        }
    }

    public synchronized int removePageState(int pid, int page, int defVal) {
        SparseIntArray childArray = pageStates.get(pid);
        if (childArray == null) {
            return defVal;
        }

        int prevVal = childArray.get(page, defVal);
        // An emptied process map stays in place and adds 0 to the count.
        childArray.delete(page);
        return prevVal;
    }

    public synchronized int countPageStates() {
        int count = 0;
        SparseIntArray childArray;
        for (int i = 0, size = pageStates.size(); i < size; i++) {
            childArray = pageStates.valueAt(i);
            count += childArray.size();
        }
        return count;
    }

    public synchronized SparseIntArray getPageStates(int key) {
        SparseIntArray result = pageStates.get(key);
        if (result == null) {
            return null;
        } else {
            // Returns a copy, so callers can iterate it while the map changes.
            return result.clone();
        }
    }
}
