/*
 * A round, elevated logo button inside a FrameLayout that positions itself only through leftMargin
 * and topMargin. A press that stays within the touch slop is a click and runs onClickAction. A
 * larger move drags the ball within the movement bounds, and release animates it horizontally to
 * the nearer edge while saving the side and vertical ratio. Changes to the parent's size and inset
 * updates re-apply the saved position through restorePosition.
 */
package com.renvozo.belrovio.foundation.debug.floating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.renvozo.belrovio.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Draggable overlay that snaps to the nearest side when released.
 */
internal class FloatingBallView(
    context: Activity,
    private val onClickAction: () -> Unit,
) : FrameLayout(context) {
    /**
     * Public so FloatingBallPlacer reads the same stored side and ratio when it first adds the
     * ball.
     */
    val prefs = FloatingBallPrefs(context)
    /**
     * Movement beyond this many pixels on either axis turns a press into a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Reacts only when the parent's width or height changes. The updateViewLayout calls made by
     * moveTo do not resize the parent, so they do not retrigger this.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            restorePosition()
        }
    }

    private var parentView: View? = null
    /**
     * Raw screen coordinates and margins captured at ACTION_DOWN. Each move applies the total
     * delta to these start values rather than adding up steps.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var startLeftMargin = 0
    private var startTopMargin = 0
    /**
     * Stays true after release until the snap animation ends or is cancelled.
     */
    private var dragging = false
    /**
     * Running snap animation. It is cancelled on a new press or on detach so it cannot fight a
     * drag or move a detached view.
     */
    private var snapAnimator: ValueAnimator? = null

    init {
        contentDescription = context.getString(R.string.debug_open_panel)
        isClickable = true
        isFocusable = true
        elevation = context.dpToPx(8).toFloat()
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(232, 255, 255, 255))
        }
        // Clips the logo image to the oval outline of the background.
        clipToOutline = true
        setPadding(context.dpToPx(6), context.dpToPx(6), context.dpToPx(6), context.dpToPx(6))
        addView(
            ImageView(context).apply {
                setImageResource(R.drawable.belrovio_logo)
                scaleType = ImageView.ScaleType.CENTER_CROP
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Kept so the layout listener is removed from the same view it was added to.
        parentView = parent as? View
        parentView?.addOnLayoutChangeListener(layoutChangeListener)
        // Insets that arrive after attach change the bounds, so the position is recomputed. The
        // insets are passed on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            restorePosition()
            insets
        }
        // Asks for an insets pass so the listener above receives the current insets.
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        parentView?.removeOnLayoutChangeListener(layoutChangeListener)
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
        parentView = null
        // Cancelling fires onAnimationCancel, which clears dragging and snapAnimator.
        snapAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int,
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Excludes the ball's whole area from system edge gestures so dragging near an edge moves
        // the ball. The rectangle is refreshed on every size change.
        ViewCompat.setSystemGestureExclusionRects(this, listOf(Rect(0, 0, w, h)))
    }

    override fun performClick(): Boolean {
        super.performClick()
        onClickAction()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new press freezes an in-flight snap, and the start margins are read after it
                // stops.
                snapAnimator?.cancel()
                downRawX = event.rawX
                downRawY = event.rawY
                val params = layoutParams as? LayoutParams
                startLeftMargin = params?.leftMargin ?: 0
                startTopMargin = params?.topMargin ?: 0
                dragging = false
                // Keeps the parent from intercepting the rest of this gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - downRawX
                val deltaY = event.rawY - downRawY
                // Example: with a slop of 24 px, a move of (10, 30) starts dragging because 30 >
                // 24. Dragging then stays on for the rest of the gesture.
                if (!dragging && (abs(deltaX) > touchSlop || abs(deltaY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    // Bounds are recomputed on every move. Example: a start margin of 0 plus a
                    // delta of 1200, with bounds.right at 900, is clamped to 900.
                    val bounds = getMovementBounds()
                    val nextLeft = (startLeftMargin + deltaX.roundToInt())
                        .coerceIn(bounds.left, bounds.right)
                    val nextTop = (startTopMargin + deltaY.roundToInt())
                        .coerceIn(bounds.top, bounds.bottom)
                    moveTo(nextLeft, nextTop)
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // A release without dragging is a tap. performClick runs the action and also
                // reports the click for accessibility.
                if (dragging) snapToSide() else {
                    dragging = false
                    performClick()
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // A cancelled gesture snaps if it was dragging but never counts as a click.
                if (dragging) snapToSide()
                return true
            }

            else -> return super.onTouchEvent(event)
        }
    }

    private fun restorePosition() {
        val container = parent as? View ?: return
        val params = layoutParams as? LayoutParams ?: return
        // Waits until the container and the ball have fixed pixel sizes. Negative MATCH_PARENT or
        // WRAP_CONTENT values cannot be used to compute bounds.
        if (container.width == 0 || container.height == 0 || params.width <= 0 || params.height <= 0) {
            return
        }
        val bounds = getMovementBounds()
        val side = prefs.getSide()
        val targetLeft = if (side == DebugFloatingBallSide.LEFT) bounds.left else bounds.right
        // Same placement formula as FloatingBallPlacer, so first placement and later re-placement
        // agree.
        val verticalRange = (bounds.bottom - bounds.top).coerceAtLeast(0)
        val ratio = prefs.prefs.getFloat("vertical_ratio", 0.3f)
            .coerceIn(0f, 1f)
        val targetTop = bounds.top + (verticalRange * ratio).roundToInt()
        moveTo(targetLeft, targetTop)
    }

    private fun snapToSide() {
        val params = layoutParams as? LayoutParams ?: return
        val bounds = getMovementBounds()
        val leftTarget = bounds.left
        val rightTarget = bounds.right

        // Ties go to LEFT. Example: with bounds 0..900, a margin of 450 is 450 from both edges, so
        // the ball goes LEFT; a margin of 451 goes RIGHT.
        val side = if (abs(params.leftMargin - leftTarget) <= abs(params.leftMargin - rightTarget)) {
            DebugFloatingBallSide.LEFT
        } else {
            DebugFloatingBallSide.RIGHT
        }
        val targetLeft = if (side == DebugFloatingBallSide.LEFT) leftTarget else rightTarget

        // The range is at least 1 to avoid dividing by zero when there is no vertical room.
        // Example: top 24, bottom 1800 and margin 557 give 533 / 1776 ≈ 0.30.
        val verticalRange = (bounds.bottom - bounds.top).coerceAtLeast(1)
        val verticalRatio = ((params.topMargin - bounds.top).toFloat() / verticalRange.toFloat())
            .coerceIn(0f, 1f)
        // Saved before the animation starts, so a restorePosition during the snap already targets
        // the new edge.
        prefs.prefs.edit()
            .putString("side", side.name)
            .putFloat("vertical_ratio", verticalRatio)
            .apply()

        // Only leftMargin is animated. The top stays where the drag left it.
        snapAnimator = ValueAnimator.ofInt(params.leftMargin, targetLeft).apply {
            duration = 180L
            addUpdateListener(MarginAnimatorUpdateListener(this@FloatingBallView, params))
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    dragging = false
                    snapAnimator = null
                }

                // ValueAnimator also calls onAnimationEnd after a cancel, and both callbacks reset
                // the same fields, so the order does not matter.
                override fun onAnimationCancel(animation: Animator) {
                    dragging = false
                    snapAnimator = null
                }
            })
            start()
        }
    }

    /**
     * The only place margins change. It skips updates that change nothing, and it does nothing
     * without a ViewGroup parent and FrameLayout params.
     */
    fun moveTo(
        leftMargin: Int,
        topMargin: Int,
    ) {
        val container = parent as? ViewGroup ?: return
        val params = layoutParams as? LayoutParams ?: return
        if (params.leftMargin == leftMargin && params.topMargin == topMargin) return
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        container.updateViewLayout(this, params)
    }

    /**
     * Uses the size set in the layout params, not the measured size. Without a parent or params it
     * returns an all-zero range, which clamps any drag to 0, 0.
     */
    private fun getMovementBounds(): MovementBounds {
        val container = parent as? View ?: return MovementBounds(0, 0, 0, 0)
        val containerLayoutParams = layoutParams as? LayoutParams ?: return MovementBounds(0, 0, 0, 0)
        return container.getMovementBounds(
            ballWidth = containerLayoutParams.width,
            ballHeight = containerLayoutParams.height,
        )
    }
}
