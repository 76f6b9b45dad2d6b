/*
 * Pushes a corner radius into the drawable held by a card's delegate and then sets the delegate's
 * padding from that drawable. The companion holds a nullable shared instance and a wrapper that
 * registers a back-press callback for an activity. It also has a lookup that casts the delegate to
 * reach its drawable.
 */
package com.renvozo.webview.core

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.addCallback
import androidx.cardview.widget.CardView
import j.a_2
import j.b_2
import j.c_2

/**
 * Updates the rounded background of a [CardView] and the shadow padding derived from it.
 */
internal class CardViewHelper {
    companion object {
        @JvmField
        var instance: CardViewHelper? = null

        @JvmStatic
        fun OnBackPressedDispatcher.addOnBackPressedCallback(
            owner: ComponentActivity,
            onBackPressed: OnBackPressedCallback.() -> Unit
        ) {
            addCallback(owner, onBackPressed = onBackPressed)
        }

        @JvmStatic
        fun getRoundRectDrawable(cardViewDelegate: a_2): b_2 {
            // Both casts throw ClassCastException if the delegate is not a CardView.a or its field
            // is not a b_2.
            return (cardViewDelegate as CardView.a).a as b_2
        }
    }

    fun setRadius(cardViewDelegate: a_2, radius: Float) {
        val roundRectDrawableWithShadow: b_2 = getRoundRectDrawable(cardViewDelegate)
        val delegate = cardViewDelegate as CardView.a
        val cardView: CardView = delegate.`this$0`
        val cpadding: Boolean = cardView.getUseCompatPadding()
        val cardPadding: Boolean = cardView.getPreventCornerOverlap()
        // The drawable is reset and invalidated only when the radius or either flag differs from
        // what it already holds, so repeated equal calls cause no redraw.
        if (radius != roundRectDrawableWithShadow.e || roundRectDrawableWithShadow.f != cpadding || roundRectDrawableWithShadow.g != cardPadding) {
            roundRectDrawableWithShadow.e = radius
            roundRectDrawableWithShadow.f = cpadding
            roundRectDrawableWithShadow.g = cardPadding
            roundRectDrawableWithShadow.b(null)
            roundRectDrawableWithShadow.invalidateSelf()
        }
        // Without compat padding, the delegate gets zero padding on every side and the drawable's
        // sizes are never read.
        if (!cardView.getUseCompatPadding()) {
            delegate.a(0, 0, 0, 0)
            return
        }
        val radius1: Float = getRoundRectDrawable(cardViewDelegate).e
        val maxShadow: Float = getRoundRectDrawable(cardViewDelegate).a
        // Both values are rounded up to whole pixels, so 4.2 becomes 5. The horizontal value is
        // applied left and right, and the vertical value top and bottom.
        val hPadding: Int = Math.ceil(c_2.a(radius1, maxShadow, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        val vPad: Int = Math.ceil(c_2.b(radius1, maxShadow, cardView.getPreventCornerOverlap()).toDouble()).toInt()
        delegate.a(hPadding, vPad, hPadding, vPad)
    }
}
