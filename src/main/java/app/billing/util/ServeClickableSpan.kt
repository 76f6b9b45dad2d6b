/*
 * Makes a span of text open the subscription management dialog, built from the given serve config,
 * when tapped. The text is drawn in the theme's secondary content color without an underline.
 */
package app.billing.util

import android.app.Activity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.SubManageDialog

class ServeClickableSpan(
    private val hostActivity: Activity,
    private val serveConfig: TalneNixWindowConfigForServe
) : ClickableSpan() {
    override fun onClick(widget: View) {
        SubManageDialog.SubManageDialogBuilder(hostActivity)
            .create(serveConfig)
            .show()
    }

    override fun updateDrawState(ds: TextPaint) {
        val value = TypedValue()
        // The color is resolved from the host activity's theme on every draw, not from the theme
        // of the widget showing the text.
        hostActivity.theme.resolveAttribute(R.attr.talnenix_color_contentSecondary, value, true)
        ds.color = value.data
        ds.isUnderlineText = false
    }
}
