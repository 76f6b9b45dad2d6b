/*
 * Both touch hooks short-circuit on scrollingEnabled. When it is false, ScrollView never sees the
 * events and both hooks return false, so the view neither intercepts nor consumes touches.
 */
package com.renvozo.pay.internal.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * Scroll view whose scrolling can be switched off.
 */
class ConditionallyScrollableScrollView(
    context: Context,
    attributeSet: AttributeSet?
) : ScrollView(context, attributeSet) {

    var scrollingEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent) = scrollingEnabled && super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent) = scrollingEnabled && super.onTouchEvent(event)
}
