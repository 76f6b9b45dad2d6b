/*
 * Data-binding adapters that let layout XML attributes set a view's constraint targets, height,
 * vertical bias and margins. Each one reads the view's current layout params, changes one field
 * and assigns them back to the view. Assigning them back is what makes the view lay out again with
 * the new value. Most adapters cast the params to a specific type, so they expect the view to sit
 * in a matching parent and to already have params.
 */
package com.renvozo.library.account.util

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter

@Keep
object AccountBindingAdapter {

    @Keep
    @JvmStatic
    @BindingAdapter("layout_constraintBottom_toBottomOf")
    fun setConstraintBottomToBottomOf(view: View, bottomToBottom: Int) {
        // The cast throws ClassCastException when the parent is not a ConstraintLayout; the
        // vertical-bias adapter is the only one that checks the type and returns instead.
        val constraintLayoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToBottom.also {
                this.bottomToBottom = it
            }
        }
        view.layoutParams = constraintLayoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("layout_constraintBottom_toTopOf")
    fun setConstraintBottomToTopOf(view: View, bottomToTop: Int) {
        val constraintLayoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomToTop.also {
                this.bottomToTop = it
            }
        }
        view.layoutParams = constraintLayoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("layout_constraintTop_toBottomOf")
    fun setConstraintTopToBottomOf(view: View, topToBottom: Int) {
        val constraintLayoutParams = (view.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToBottom.also {
                this.topToBottom = it
            }
        }
        view.layoutParams = constraintLayoutParams
    }

    /**
     * The Float from XML is truncated, not rounded, so 48.9f becomes a height of 48 pixels.
     */
    @Keep
    @JvmStatic
    @BindingAdapter("android:height")
    fun setHeight(view: View, height: Float) {
        val layoutParams = view.layoutParams
        layoutParams.height = height.toInt()
        view.layoutParams = layoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("layout_constraintVertical_bias")
    fun setLayoutConstraintVerticalBias(view: View, verticalBias: Float) {
        // Only applies when the view sits inside a ConstraintLayout
        val layoutParams = view.layoutParams
        if (layoutParams !is ConstraintLayout.LayoutParams) return
        layoutParams.verticalBias = verticalBias
        view.layoutParams = layoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("android:layout_marginBottom")
    fun setMarginBottom(view: View, marginBottom: Float) {
        // The cast expects margin-capable params; otherwise a ClassCastException is thrown. The
        // Float is truncated, so 8.6f gives a margin of 8.
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.bottomMargin = marginBottom.toInt()
        view.layoutParams = marginLayoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("android:layout_marginEnd")
    fun setMarginEnd(view: View, rightMargin: Float) {
        // marginEnd is relative to layout direction, so in right-to-left layouts it becomes the
        // left margin.
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.marginEnd = rightMargin.toInt()
        view.layoutParams = marginLayoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("android:layout_marginStart")
    fun setMarginStart(view: View, marginBottom: Float) {
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.marginStart = marginBottom.toInt()
        view.layoutParams = marginLayoutParams
    }

    @Keep
    @JvmStatic
    @BindingAdapter("app:layout_marginTop")
    fun setMarginTop(view: View, topMargin: Float) {
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = topMargin.toInt()
        view.layoutParams = marginLayoutParams
    }

    /**
     * This Int overload of the same attribute lets binding expressions that produce an Int skip
     * the Float conversion, and the value is stored unchanged.
     */
    @Keep
    @JvmStatic
    @BindingAdapter("app:layout_marginTop")
    fun setMarginTop(view: View, topMargin: Int) {
        val marginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.topMargin = topMargin
        view.layoutParams = marginLayoutParams
    }
}
