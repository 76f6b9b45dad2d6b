/*
 * An image view that drops to 0.6 alpha while pressed or disabled, and returns to full alpha
 * otherwise.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class PressedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val currentAlpha: Float
        get() {
            return if (isEnabled && !isPressed) 1f else 0.6f
        }

    /**
     * Pressing changes the drawable state, so alpha is recomputed here; setEnabled recomputes it
     * too.
     */
    public override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = currentAlpha
    }

    public override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = currentAlpha
    }
}
