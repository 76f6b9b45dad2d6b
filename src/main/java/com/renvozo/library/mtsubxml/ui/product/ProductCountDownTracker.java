/*
 * Refreshes countdown displays for marked adapter positions once a second. markPosition records a
 * position at most once and starts a lazily built CountDownTimer. On each tick the timer walks the
 * marks, and for each one currently laid out it either hands the view holder to
 * holderCallback.updateCountdown or asks the adapter to rebind that item.
 * ProductAdapterDataObserver shifts and drops the marks as the adapter changes. markedPositions
 * and recyclerView are assigned from outside and must be set before marking. The same holds for
 * adapter when holderCallback is null.
 */
package com.renvozo.library.mtsubxml.ui.product;

import android.os.CountDownTimer;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.MtssLog;

import com.renvozo.library.account.util.MMKVLibLoader;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ProductCountDownTracker {
    public MMKVLibLoader holderCallback;
    public RecyclerView recyclerView;

    public LanveBexProductAdapter adapter;
    public CountDownTimer countDownTimer;
    public CopyOnWriteArrayList<MarkedPosition> markedPositions;

    /**
     * A mutable adapter position whose equality compares the position value, so list lookups and
     * removals match any entry with the same number.
     */
    public static final class MarkedPosition {
        public int position;

        public MarkedPosition(int position) {
            this.position = position;
        }

        @Override
        public final boolean equals(Object obj) {
            MarkedPosition same;
            MarkedPosition other = obj instanceof MarkedPosition ? (MarkedPosition) obj : null;
            if (other == null) {
                return false;
            }
            if (this != other) {
                same = null;
            } else {
                same = other;
            }
            if (same == null) {
                int position = this.position;
                Object candidate = obj;
                if (!(obj instanceof MarkedPosition)) {
                    candidate = null;
                }
                if (candidate != null && ((MarkedPosition) candidate).position == position) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // Equal positions give equal hashes, consistent with equals.
            return this.position * 128;
        }
    }

    public final void markPosition(int position) {
        MarkedPosition markedPosition = new MarkedPosition(position);
        // Relies on position equality, so marking 3 twice adds one entry and the second call does
        // not touch the timer.
        if (!this.markedPositions.contains(markedPosition)) {
            Log.d("CountDown", "新增pos-" + position);
            this.markedPositions.add(markedPosition);
            startCountDown();
        }
    }

    public final void clearMarkedPositions() {
        this.markedPositions.clear();
        Log.d("CountDown", "移除所有标记位置");
    }

    public final void startCountDown() {
        CountDownTimer countDownTimer = this.countDownTimer;
        // The timer is built once and reused by later calls.
        if (countDownTimer == null) {
            // Ticks once a second, practically without end.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                    ProductCountDownTracker tracker = ProductCountDownTracker.this;
                    try {
                        for (ProductCountDownTracker.MarkedPosition markedPosition : tracker.markedPositions) {
                            int position = markedPosition.position;
                            boolean isVisible = false;
                            // A non-null view means the position is currently laid out; off-screen
                            // marks are skipped this tick.
                            if (tracker.recyclerView.getLayoutManager() != null && tracker.recyclerView.getLayoutManager().findViewByPosition(position) != null) {
                                isVisible = true;
                            }
                            if (isVisible) {
                                // With a holderCallback the visible holder is updated directly;
                                // without one the whole item is rebound through the adapter.
                                if (tracker.holderCallback != null) {
                                    RecyclerView.ViewHolder viewHolder = tracker.recyclerView.findViewHolderForPosition(position);
                                    tracker.holderCallback.updateCountdown(viewHolder, position);
                                } else {
                                    tracker.adapter.notifyItemChanged(position);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A failure ends this tick's loop and is logged; the timer keeps running
                        // for the next tick.
                        MtssLog.error("startCountDown", ex, ex.toString());
                    }
                }
            };
        }
        this.countDownTimer = countDownTimer;
        // Nothing is started while no position is marked.
        if (!this.markedPositions.isEmpty()) {
            countDownTimer.start();
        }
    }
}
