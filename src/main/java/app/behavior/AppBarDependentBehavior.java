/*
 * Sizes and places a view beneath an AppBarLayout that the subclass picks out of the list parent.d
 * returns for the child. The i method enlarges the child's height spec by the header's extra
 * height and, when the app bar fits system windows, by two inset values. layoutChild then places
 * the child in the area from the header's bottom downward, applying gravity, horizontal insets and
 * a parallax overlap. It records the resulting gap in headerOffset. When no header is found, i
 * returns false and layoutChild uses the base layout.
 */
package app.behavior;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.renvozo.belrovio.foundation.debug.panel.DebugPanelUtils;

import java.util.ArrayList;

public abstract class AppBarDependentBehavior extends OffsetBehavior<View> {

    /**
     * Reused on every layout: childBounds is the area allowed for the child, and resultBounds is
     * where Gravity.apply puts it inside that area.
     */
    public final Rect childBounds = new Rect();
    public final Rect resultBounds = new Rect();

    /**
     * Largest number of pixels the child is pulled up over the header; zero turns the overlap off.
     */
    public int parallaxFactor;
    /**
     * Distance from the header's bottom to the child's top before the overlap is applied; reset to
     * 0 when no header is found.
     */
    public int headerOffset = 0;

    public AppBarDependentBehavior() {
    }

    public AppBarDependentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean i(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec) {
        final int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT and WRAP_CONTENT heights get a custom spec; a fixed height makes this
        // method return false.
        if (childLpHeight == CoordinatorLayout.LayoutParams.MATCH_PARENT || childLpHeight == CoordinatorLayout.LayoutParams.WRAP_CONTENT) {
            final ArrayList<View> dependencies = parent.d(child);
            final AppBarLayout appBarLayout = findHeaderLayout(dependencies);
            if (appBarLayout != null) {
                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight > 0) {
                    // When the app bar fits system windows, two inset values from the parent's
                    // last insets are added to the available height.
                    if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                        final WindowInsetsCompat insets = parent.getLastWindowInsets();
                        if (insets != null) {
                            availableHeight += insets.d() + insets.a();
                        }
                    }
                } else {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }
                // This is the header's height beyond its measured height, and it is 0 with the
                // default getHeaderHeight. Example: a header height of 300, a measured height of
                // 200 and 1920 available give a spec size of 2020.
                final int upwardsOffset = getHeaderHeight(appBarLayout)
                        - appBarLayout.getMeasuredHeight();
                // MATCH_PARENT gets EXACTLY and WRAP_CONTENT gets AT_MOST, so a wrapping child may
                // still end up shorter than the computed size.
                final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        availableHeight + upwardsOffset,
                        childLpHeight == CoordinatorLayout.LayoutParams.MATCH_PARENT
                                ? View.MeasureSpec.EXACTLY
                                : View.MeasureSpec.AT_MOST);
                parent.l(child, parentWidthMeasureSpec, widthUsed, heightMeasureSpec);
                return true;
            }
        }
        return false;
    }

    @Override
    public final void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final ArrayList<View> dependencies = parent.d(child);
        final AppBarLayout appBarLayout = findHeaderLayout(dependencies);

        if (appBarLayout != null) {
            final CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            int availableWidth = parent.getPaddingLeft() + lp.leftMargin;
            int availableTop = appBarLayout.getBottom() + lp.topMargin;
            int availableRight = parent.getWidth() - parent.getPaddingRight() - lp.rightMargin;
            // The bottom adds the header's bottom to the parent's height, so the area stays as
            // tall as the parent after being moved down below the header.
            int availableHeight = parent.getHeight() + appBarLayout.getBottom()
                    - parent.getPaddingBottom() - lp.bottomMargin;

            childBounds.set(availableWidth, availableTop, availableRight, availableHeight);

            final WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            // Horizontal insets are taken off only when the parent fits system windows and the
            // child does not.
            if (parentInsets != null
                    && ViewCompat.getFitsSystemWindows(parent)
                    && !ViewCompat.getFitsSystemWindows(child)) {
                childBounds.left += parentInsets.b();
                childBounds.right -= parentInsets.c();
            }

            final int absoluteGravity;
            // With no gravity set, the child is pinned to the top-start corner of the area.
            if (lp.c == Gravity.NO_GRAVITY) {
                absoluteGravity = Gravity.TOP | Gravity.START;
            } else {
                absoluteGravity = lp.c;
            }

            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            // Places the measured size inside childBounds according to gravity and layout
            // direction, writing the result into resultBounds.
            Gravity.apply(absoluteGravity, width, height, childBounds, resultBounds, layoutDirection);

            final int overlap;
            // The overlap is the multiplier times parallaxFactor, clamped to 0..parallaxFactor.
            // The default multiplier of 1.0 gives the full factor, while a multiplier of 0.5 with
            // a factor of 40 lifts the child 20 pixels.
            if (parallaxFactor != 0) {
                overlap = DebugPanelUtils.clampInt((int) (getParallaxMultiplier(appBarLayout) * parallaxFactor), 0, parallaxFactor);
            } else {
                overlap = 0;
            }
            child.layout(resultBounds.left, resultBounds.top - overlap, resultBounds.right, resultBounds.bottom - overlap);
            // Measured from the unshifted position: a top margin of 8 with top gravity gives 8
            // whatever the overlap.
            headerOffset = resultBounds.top - appBarLayout.getBottom();
        } else {
            super.layoutChild(parent, child, layoutDirection);
            headerOffset = 0;
        }
    }

    /**
     * Picks the header from the given list; returning null makes i return false and layoutChild
     * fall back to the base layout.
     */
    public abstract AppBarLayout findHeaderLayout(ArrayList<View> views);

    /**
     * Scales parallaxFactor into the overlap; the product is clamped afterwards.
     */
    public float getParallaxMultiplier(View appBarLayout) {
        return 1.0f;
    }

    /**
     * Header height used while measuring; any amount over its measured height is added to the
     * child's height spec.
     */
    public int getHeaderHeight(View headerLayout) {
        return headerLayout.getMeasuredHeight();
    }
}
