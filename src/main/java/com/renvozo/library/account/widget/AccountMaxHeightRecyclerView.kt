/*
 * A RecyclerView that caps its height at maxHeight and can stop its parent from taking vertical
 * drags while it can still scroll. Both options are read from XML attributes in init, and both
 * stay off unless set.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

/**
 * 最大高度recyclerView
 */
class AccountMaxHeightRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var maxHeight: Int = 0
    private var disallowInterceptTouchEvent: Boolean = false
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowInterceptTouchEvent) {
            if (MotionEvent.ACTION_MOVE == ev.action) {
                // While the list can still scroll in either direction, the parent is asked not to
                // intercept. A list that cannot scroll at all lets the parent take the drag.
                parent.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1))
            } else if (MotionEvent.ACTION_CANCEL == ev.action || MotionEvent.ACTION_UP == ev.action) {
                // Releasing the block at the end of each gesture keeps it from carrying over to
                // the next one.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AccountMaxHeightRecyclerView)
        maxHeight = typedArray.getDimensionPixelSize(R.styleable.AccountMaxHeightRecyclerView_maxHeight, maxHeight)
        disallowInterceptTouchEvent = typedArray.getBoolean(R.styleable.AccountMaxHeightRecyclerView_disallowInterceptTouchEvent, disallowInterceptTouchEvent)
        typedArray.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {
            // AT_MOST lets the list be shorter than maxHeight. The parent's own height spec is
            // discarded here, and a maxHeight of 0 leaves measuring unchanged.
            val newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, newHeightSpec)
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }
}
