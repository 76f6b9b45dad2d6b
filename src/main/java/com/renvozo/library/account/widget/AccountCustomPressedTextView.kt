/*
 * A text view that dims itself: its alpha is 1.0 only while it is enabled and not pressed, and
 * disabledAlpha (0.6 unless set in XML) otherwise. A view disabled through updateUI still reacts
 * to taps, because isEnableSet keeps the last value given to setEnabled.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.renvozo.library.account.R

class AccountCustomPressedTextView : AppCompatTextView, UpdatableUI {
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.AccountCustomPressedTextView)
            disabledAlpha =
                a.getFloat(R.styleable.AccountCustomPressedTextView_disabledAlpha, disabledAlpha)
            a.recycle()
        }
        isEnableSet = isEnabled()
    }

    private var isEnableSet = false
    private var isMove = false



    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs only when the view is disabled but the last setEnabled was true, which is the state
        // updateUI leaves. A DOWN then UP with no MOVE in between counts as a click, and any MOVE
        // cancels it until the next DOWN.
        if (!isEnabled() && isEnableSet) {
            when {
                event.getAction() == MotionEvent.ACTION_DOWN -> {
                    isMove = false
                }

                event.getAction() == MotionEvent.ACTION_MOVE ->{
                    isMove = true
                }
                event.getAction() == MotionEvent.ACTION_UP -> {
                    if (!isMove) {
                        performClick()
                    }
                }
            }


        }
        return super.dispatchTouchEvent(event)
    }


    private var disabledAlpha = 0.6f

    /**
     * For example, an enabled view that is being pressed gets 0.6, the same as a disabled one.
     */
    private val currentAlpha: Float
        get() = if (isEnabled() && !isPressed()) 1.0f else disabledAlpha

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        setAlpha(currentAlpha)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isEnableSet = enabled
        setAlpha(currentAlpha)
    }

    /**
     * Unlike setEnabled, this leaves isEnableSet untouched, so disabling here keeps taps working.
     */
    override fun updateUI(isEnable: Boolean) {
        super.setEnabled(isEnable)
        setAlpha(currentAlpha)
    }
}
