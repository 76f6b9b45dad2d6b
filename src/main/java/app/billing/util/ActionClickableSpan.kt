/*
 * Makes a span of text call the given LinkSpans.ClickAction when tapped, drawn without the usual
 * link underline.
 */
package app.billing.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ActionClickableSpan(private val listener: LinkSpans.ClickAction) : ClickableSpan() {
    override fun onClick(widget: View) {
        listener.onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        // 去掉下划线
        ds.isUnderlineText = false
    }
}
