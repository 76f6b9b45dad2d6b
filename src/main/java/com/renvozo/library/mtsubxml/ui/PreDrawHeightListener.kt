/*
 * Runs once before the next draw and animates the payment activity's scroll viewport from its
 * start height to the measured anchor height, capped at the parent's inner height. If the listener
 * is stale, the anchor is missing or the height does not change, it clears the scroll lock and
 * reports layout done. Otherwise it stores a 180 ms animator on the activity, and that animator's
 * end listener does the cleanup.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import androidx.core.widget.NestedScrollView

/**
 * 单次 predraw 监听：布局完成后测量内容高度，把滚动视口高度以动画过渡到目标值。
 */
class PreDrawHeightListener(
    private val scrollView: NestedScrollView,
    private val state: TalnenixPaymentActivity,
    private val startHeight: Int,
    private val previousAnchorTop: Int?
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val view = scrollView
        if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // A newer listener may have replaced this one; returning true lets the frame draw
        // unchanged.
        if (state.pendingPreDraw !== this) return true
        state.pendingPreDraw = null

        val anchor = state.anchorView ?: run {
            TalnenixPaymentActivity.clearScrollLock(view)
            state.onLayoutFinished()
            return true
        }

        val parent = state.view as? ViewGroup
        val parentHeight = if (parent != null) {
            (parent.height - parent.paddingTop - parent.paddingBottom).coerceAtLeast(0)
        } else {
            view.height
        }
        val contentHeight = anchor.height.coerceAtLeast(0)
        // Example: a parent of 1200 with 100 padding gives 1100, so content 900 gives a viewport
        // of 900 and content 1500 gives 1100. A parent of zero or less uses the content height.
        val targetViewportHeight = if (parentHeight <= 0) {
            ViewportResult(viewportHeight = contentHeight, canScroll = false)
        } else {
            ViewportResult(
                viewportHeight = minOf(contentHeight, parentHeight),
                canScroll = contentHeight > parentHeight
            )
        }.viewportHeight

        if (targetViewportHeight <= 0 || startHeight == targetViewportHeight) {
            TalnenixPaymentActivity.clearScrollLock(view)
            state.onLayoutFinished()
            return true
        }

        // The header's on-screen top is null if the header is not laid out. It feeds the anchor
        // shift now and again on every animation frame.
        val headerTop = state.headerView?.takeIf { it.isLaidOut }?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            location[1]
        }

        TalnenixPaymentActivity.applyAnchorShift(previousAnchorTop, headerTop, state, 0f)

        val animator = ValueAnimator.ofInt(startHeight, targetViewportHeight).apply {
            duration = 180L
            interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
            addUpdateListener(ScrollHeightAnimListener(view, previousAnchorTop, headerTop, state))
            addListener(AnimatorEndRestoreListener(state, view))
        }
        state.heightAnimator = animator
        animator.start()
        return true
    }
}
