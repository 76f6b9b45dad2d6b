/*
 * A linear layout that marks itself selected while its first direct EditText child has focus, so
 * selected-state drawables on it follow input focus.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

class AccountInputLayout : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onFinishInflate() {
        super.onFinishInflate()
        run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is EditText) {
                    child.onFocusChangeListener = OnFocusChangeListener { v, hasFocus -> setSelected(hasFocus) }
                    // Only the first EditText is wired. return@run ends the loop, and EditTexts
                    // nested deeper are never found.
                    return@run
                }
            }
        }
    }

}
