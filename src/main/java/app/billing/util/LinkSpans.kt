/*
 * Supplies a link color span whose color comes from one of two theme attributes, picked by the
 * isMeidou flag. It also holds shared span state and the ClickAction callback that
 * ActionClickableSpan invokes on tap.
 */
package app.billing.util

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.CenteredImageSpan
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod

object LinkSpans {
    fun createLinkSpan(
        context: Context,
        isMeidou: Boolean
    ): ForegroundColorSpan {
        return if (isMeidou) {
            val value = TypedValue()
            // resolveRefs is true, so an attribute that points at a color resource is followed
            // through to the final color value in data.
            context.theme.resolveAttribute(R.attr.talnenix_color_contentMeidouLink, value, true)
            ForegroundColorSpan(value.data)
        } else {
            val value = TypedValue()
            context.theme.resolveAttribute(R.attr.talnenix_color_contentLink, value, true)
            ForegroundColorSpan(value.data)
        }
    }

    /**
     * Process-wide mutable holders; nothing in this object assigns them, so callers set and clear
     * them themselves.
     */
    var movementMethod: ClickMovementMethod? = null
    var sharedPopup: CenteredImageSpan? = null

    interface ClickAction {
        fun onClick()
    }
}
