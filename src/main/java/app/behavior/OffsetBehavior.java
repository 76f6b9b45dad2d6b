package app.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Keeps a vertical offset for its child and reapplies it after every layout, so relayout does not
 * undo a drag or fling.
 */
public class OffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public ViewOffsetHelper offsetHelper;
    public int pendingOffset = 0;

    public OffsetBehavior() {
    }

    public OffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V layout, int layoutDirection) {
        // Let the parent lay it out by default
        layoutChild(parent, layout, layoutDirection);

        // Create the ViewOffsetHelper if needed, and set it up
        if (offsetHelper == null) {
            offsetHelper = new ViewOffsetHelper(layout);
        }

        // The post-layout position becomes the new base, and the stored offset is then reapplied
        // on top of it.
        offsetHelper.initialTop = offsetHelper.view.getTop();
        offsetHelper.initialLeft = offsetHelper.view.getLeft();
        offsetHelper.applyOffsets();

        // Now offset any pending offset
        if (pendingOffset != 0) {
            // An offset set before the first layout is applied here once, then cleared.
            setTopAndBottomOffset(pendingOffset);
            pendingOffset = 0;
        }

        return true;
    }

    /**
     * Set the top and bottom offset for this {@link OffsetBehavior}'s layout.
     * Before the first layout the offset is kept as pending.
     *
     * @param offset the offset in pixels to set
     * @return true if the offset has changed
     */
    protected final boolean setTopAndBottomOffset(int offset) {
        if (offsetHelper != null) {
            if (offsetHelper.targetOffset != offset) {
                offsetHelper.targetOffset = offset;
                offsetHelper.applyOffsets();
                return true;
            }
        } else {
            // With no helper yet, only the latest offset is kept, and false is returned.
            pendingOffset = offset;
        }
        return false;
    }

    /**
     * Returns the current offset of this {@link OffsetBehavior}'s layout.
     */
    public int getCurrentOffset() {
        return getTopAndBottomOffset();
    }

    /**
     * Returns the top-and-bottom offset of this {@link OffsetBehavior}'s layout.
     */
    public final int getTopAndBottomOffset() {
        // Reports 0 before the first layout, even while an offset is pending.
        return offsetHelper != null ? offsetHelper.targetOffset : 0;
    }

    /**
     * Called when the parent {@link CoordinatorLayout} needs view to lay out itself. The implementation provided in {@link OffsetBehavior} just lays out the layout as-is.
     */
    public void layoutChild(CoordinatorLayout parent, V layout, int layoutDirection) {
        parent.k(layoutDirection, layout);
    }
}
