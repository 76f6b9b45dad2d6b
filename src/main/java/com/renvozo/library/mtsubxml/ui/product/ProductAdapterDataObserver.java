/*
 * Keeps the tracker's marked countdown positions in step with the adapter as items are inserted,
 * moved or removed, or the whole data set changes. Each callback shifts or drops MarkedPosition
 * entries in place, so the tracker's ticks keep refreshing the same items. Range changes only log
 * and leave marks as they are.
 */
package com.renvozo.library.mtsubxml.ui.product;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProductAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    public final ProductCountDownTracker tracker;

    public ProductAdapterDataObserver(ProductCountDownTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onChanged() {
        // After a full data change the old positions mean nothing, so every mark is dropped.
        this.tracker.clearMarkedPositions();
        Log.d("AdapterDataObserver", "onChanged");
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        Log.d("AdapterDataObserver", "onItemRangeChanged");
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        onItemRangeChanged(positionStart, itemCount);
        Log.d("AdapterDataObserver", "onItemRangeChanged");
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        // The CopyOnWriteArrayList iterator walks a snapshot, but the snapshot holds the same
        // MarkedPosition objects, so field updates reach the live list.
        Iterator<ProductCountDownTracker.MarkedPosition> it = this.tracker.markedPositions.iterator();
        while (it.hasNext()) {
            ProductCountDownTracker.MarkedPosition markedPos = it.next();
            int position = markedPos.position;
            // Marks at or after the insert point move by the count, e.g. inserting 2 at 3 turns
            // mark 5 into 7 and leaves mark 2.
            if (position >= positionStart) {
                markedPos.position = position + itemCount;
            }
        }
        Log.d("AdapterDataObserver", "onItemRangeInserted");
    }

    // Single-item move: the moved mark follows its item and marks in between shift by one.
    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        Log.d("ItemMove", "frompos =" + fromPosition + " toPos =" + toPosition + " itemCount= 1");
        // Moving 1 to 4 sends mark 1 to 4 and marks 2, 3, 4 to 1, 2, 3; itemCount is not used.
        Iterator<ProductCountDownTracker.MarkedPosition> it = this.tracker.markedPositions.iterator();
        while (it.hasNext()) {
            ProductCountDownTracker.MarkedPosition markedPos = it.next();
            // The moved position goes to the target; marks between them shift toward the source.
            if (markedPos.position == fromPosition) {
                markedPos.position = toPosition;
            } else if (fromPosition < toPosition && markedPos.position > fromPosition && markedPos.position <= toPosition) {
                markedPos.position = markedPos.position - 1;
            } else if (fromPosition > toPosition && markedPos.position >= toPosition && markedPos.position < fromPosition) {
                markedPos.position = markedPos.position + 1;
            }
        }
        Log.d("AdapterDataObserver", "onItemRangeMoved");
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        CopyOnWriteArrayList<ProductCountDownTracker.MarkedPosition> copy = this.tracker.markedPositions;
        // Walks indices from the end, so removing an entry does not shift the ones still to visit.
        for (int index = copy.size() - 1; index >= 0; index--) {
            ProductCountDownTracker.MarkedPosition markedPos = copy.get(index);
            int position = markedPos.position;
            // Removing 2 items at 3 turns mark 6 into 4 and drops marks 3 and 4, while mark 1
            // stays.
            if (position >= positionStart + itemCount) {
                markedPos.position = position - itemCount;
            } else if (position >= positionStart) {
                // Removal matches by position through MarkedPosition.equals, not by identity.
                boolean result = copy.remove(new ProductCountDownTracker.MarkedPosition(position));
                Log.d("CountDown", "移除pos-" + position + "result = " + result);
            }
        }
        Log.d("AdapterDataObserver", "onItemRangeRemoved");
    }
}
