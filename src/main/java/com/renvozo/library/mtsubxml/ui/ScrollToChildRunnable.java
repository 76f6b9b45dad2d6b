/*
 * Runnable that scrolls a horizontal scroll view so the child at childIndex is in view. It keeps
 * the current position when the child is already fully visible and centers it otherwise. It does
 * nothing when the scroll view is detached or the index has no child.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.core.math.MathUtils;

public final class ScrollToChildRunnable implements Runnable {
    public final HorizontalScrollView scrollView;
    public final LinearLayoutCompat container;
    public final int childIndex;

    public ScrollToChildRunnable(HorizontalScrollView scrollView, LinearLayoutCompat container, int childIndex) {
        this.scrollView = scrollView;
        this.container = container;
        this.childIndex = childIndex;
    }

    @Override
    public final void run() {
        HorizontalScrollView innerScrollView = this.scrollView;
        if (innerScrollView.isAttachedToWindow()) {
            LinearLayoutCompat innerContainer = this.container;
            View targetChild = innerContainer.getChildAt(this.childIndex);
            if (targetChild != null) {
                int viewportWidth = innerScrollView.getWidth() - innerScrollView.getPaddingStart() - innerScrollView.getPaddingEnd();
                int childStart = targetChild.getLeft();
                int childWidth = targetChild.getWidth();
                int containerWidth = innerContainer.getWidth();
                int currentScroll = innerScrollView.getScrollX();
                int targetScroll = 0;
                // A child without width, a zero viewport or a container no wider than the viewport
                // gives a target of 0, which scrolls back to the start.
                if (childWidth <= 0 || viewportWidth <= 0 || containerWidth <= viewportWidth) {
                } else {
                    int maxScroll = containerWidth - viewportWidth;
                    if (maxScroll < 0) {
                        maxScroll = 0;
                    }
                    int targetScroll2 = MathUtils.clamp(currentScroll, 0, maxScroll);
                    // Center the child only when it is not fully visible
                    if (childStart < targetScroll2 || childStart + childWidth > targetScroll2 + viewportWidth) {
                        // Example: with viewport 300, container 1000, scroll 0 and a child at 600
                        // of width 100, maxScroll is 700. The child ends at 700, past 300, so the
                        // target is 650 minus 150, which is 500.
                        targetScroll2 = MathUtils.clamp((childStart + childWidth / 2) - (viewportWidth / 2), 0, maxScroll);
                    }
                    targetScroll = targetScroll2;
                }
                // Comparing with the live scrollX skips a smooth scroll that would not move the
                // view.
                if (targetScroll != innerScrollView.getScrollX()) {
                    innerScrollView.smoothScrollTo(targetScroll, 0);
                }
            }
        }
    }
}
