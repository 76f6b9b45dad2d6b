/*
 * Lets the user drag a view vertically and fling it by changing its top-and-bottom offset. The g
 * method watches incoming events and starts intercepting once a drag that began inside the child
 * moves past the touch slop, or when a DOWN stops a running fling. The r method then turns each
 * MOVE into an offset change through applyVerticalOffset. On UP, the tracked velocity drives an
 * OverScroller, and FlingRunnable reposts itself every animation frame, applying the scroller
 * position until it stops and then calling onFlingFinished. isDragging, activePointerId,
 * lastTouchY and velocityTracker are shared by g and r. A DOWN seen by g must come first to set
 * the active pointer.
 */
package app.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.renvozo.belrovio.foundation.debug.panel.DebugPanelUtils;

public abstract class FlingScrollBehavior<V extends View> extends OffsetBehavior<V> {

    /**
     * The pending frame callback, removed before a new fling so that only one from this behavior
     * is posted.
     */
    public FlingRunnable flingRunnable;
    public OverScroller scroller;

    /**
     * Drag state is set on DOWN in g and cleared on UP or CANCEL in r; activePointerId holds
     * INVALID_POINTER_ID (-1) outside a drag.
     */
    public boolean isDragging;
    public int activePointerId = -1;
    public int lastTouchY;
    /**
     * Negative until the first event arrives, when it is read once from ViewConfiguration.
     */
    public int touchSlop = -1;

    /**
     * Created on a drag's DOWN and recycled when the gesture ends, so it is null outside a drag.
     */
    public VelocityTracker velocityTracker;

    public FlingScrollBehavior() {
    }

    public FlingScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean g(CoordinatorLayout parent, final V child, MotionEvent event) {
        int eventY;
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // While dragging, a move larger than the slop since lastTouchY returns true to intercept.
        // Example: a slop of 8, a last Y of 400 and a new Y of 410 give dy 10, which intercepts.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isDragging) {
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
                return false;
            }
            int pointerIndex = event.findPointerIndex(activePointerId);
            if (pointerIndex == -1) {
                return false;
            }
            eventY = (int) event.getY(pointerIndex);
            int dy = eventY - lastTouchY;
            if (Math.abs(dy) > touchSlop) {
                lastTouchY = eventY;
                return true;
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each DOWN clears the old pointer, and a drag starts only if canDrag allows it and
            // the touch lies inside the child.
            activePointerId = MotionEvent.INVALID_POINTER_ID;
            int x = (int) event.getX();
            eventY = (int) event.getY();
            isDragging = canDrag(child) && parent.isPointInChildBounds(child, x, eventY);
            if (isDragging) {
                lastTouchY = eventY;
                activePointerId = event.getPointerId(0);
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Touching during a fling stops the animation and intercepts at once.
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                    return true;
                }
            }
        }

        // Events are added to the tracker even while not intercepting, so the fling velocity
        // includes the start of the gesture.
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        return false;
    }

    @Override
    public final boolean r(CoordinatorLayout parent, V child, MotionEvent ev) {
        boolean consume = false;
        int actionMasked = ev.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE:
                int activePointerIndex = ev.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    return false;
                }
                int y = (int) ev.getY(activePointerIndex);
                // dy is positive when the finger moves up. For example, lastTouchY 500 and y 480
                // give dy 20, so the offset drops by 20, clamped between getMinOffset and 0.
                int dy = lastTouchY - y;
                lastTouchY = y;
                int minOffset = getMinOffset(child);
                applyVerticalOffset(parent, child, getCurrentOffset() - dy, minOffset, 0);
                break;
            case MotionEvent.ACTION_UP:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Units of 1000 give the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float yVelPx = velocityTracker.getYVelocity(activePointerId);

                    int max = getMaxOffset(child);
                    // Flings between minus getMaxOffset and 0, which matches the drag range when
                    // the default offsets are used.
                    fling(parent, child, -max, 0, yVelPx);
                    consume = true;
                }
                // fall through: an ended gesture resets the drag state like a cancel
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the active finger lifts, tracking moves to another pointer: index 1 if
                // index 0 lifted, otherwise index 0. Its Y is rounded by adding 0.5.
                final int newPointerIndex = ev.getActionIndex() == 0 ? 1 : 0;
                activePointerId = ev.getPointerId(newPointerIndex);
                lastTouchY = (int) (ev.getY(newPointerIndex) + 0.5f);
                break;
            default:
                break;
        }

        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }

        // Keeps consuming while a drag is active, and also for the UP that started a fling.
        return isDragging || consume;
    }

    /**
     * Defaults to false, so no drag starts unless a subclass overrides this method.
     */
    public boolean canDrag(V child) {
        return false;
    }

    public int getMinOffset(V child) {
        return -child.getHeight();
    }

    public int getMaxOffset(V child) {
        return child.getHeight();
    }

    /**
     * All offset changes go through here, from drags and from fling frames; subclasses may
     * override it, and it returns the pixels consumed.
     */
    public int applyVerticalOffset(CoordinatorLayout coordinatorLayout, V child, int newOffset, int minOffset, int maxOffset) {
        return applyVerticalOffsetInternal(coordinatorLayout, child, newOffset, minOffset, maxOffset);
    }

    public void onFlingFinished(CoordinatorLayout parent, V child) {
    }

    /**
     * The offset changes only when minOffset is nonzero and the current offset already lies in
     * range, and the target is clamped first. Example: a current offset of -10, a target of -40
     * and a range of -100..0 set -40 and return 30. A zero-height child gets a minOffset of 0 from
     * the default getMinOffset, so dragging does not move it.
     */
    private int applyVerticalOffsetInternal(CoordinatorLayout parent, V child, int offset, int minOffset, int maxOffset) {
        final int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            offset = DebugPanelUtils.clampInt(offset, minOffset, maxOffset);
            if (curOffset != offset) {
                consumed = curOffset - offset;
                setTopAndBottomOffset(offset);
            }
        }
        return consumed;
    }

    private void fling(CoordinatorLayout parent, V layout, int minOffset, int maxOffset, float velocityY) {
        // Drops any pending frame from an earlier fling before starting a new one.
        if (flingRunnable != null) {
            layout.removeCallbacks(flingRunnable);
            flingRunnable = null;
        }

        if (scroller == null) {
            scroller = new OverScroller(layout.getContext());
        }

        scroller.fling(
                0, getTopAndBottomOffset(), // curr
                0, Math.round(velocityY), // velocity.
                0, 0, // x
                minOffset, maxOffset); // y

        // If the scroller has nothing to animate, the fling finishes at once without posting a
        // frame.
        if (scroller.computeScrollOffset()) {
            flingRunnable = new FlingRunnable(parent, layout);
            ViewCompat.postOnAnimation(layout, flingRunnable);
        } else {
            onFlingFinished(parent, layout);
        }
    }

    /**
     * Holds the parent and the view so each frame can apply the position of the behavior's shared
     * scroller.
     */
    public final class FlingRunnable implements Runnable {
        public final CoordinatorLayout layout;
        public final V flatlooper;

        public FlingRunnable(CoordinatorLayout parent, V layout) {
            this.layout = parent;
            this.flatlooper = layout;
        }

        @Override
        public final void run() {
            if (flatlooper != null && scroller != null) {
                if (scroller.computeScrollOffset()) {
                    // The wide bounds let applyVerticalOffsetInternal accept any current offset.
                    // The scroller's Y, already limited by the fling bounds, is therefore applied
                    // as it is.
                    applyVerticalOffset(layout, flatlooper, scroller.getCurrY(), Integer.MIN_VALUE, Integer.MAX_VALUE);
                    // Post ourselves so that we run on the next animation
                    ViewCompat.postOnAnimation(flatlooper, this);
                } else {
                    onFlingFinished(layout, flatlooper);
                }
            }
        }
    }
}
