/*
 * NestedScrollView subclass that only adds a constructor passing attributes and a zero default
 * style.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

internal class NonTouchableScrollView : NestedScrollView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

}
