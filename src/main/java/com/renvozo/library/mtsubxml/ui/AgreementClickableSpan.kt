/*
 * Span for the agreement text in the pay window: a click opens the subscription management dialog
 * built from the host view's config, and drawing tints the text with a theme attribute without an
 * underline.
 */
package com.renvozo.library.mtsubxml.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.SubManageDialog
import app.billing.util.ClickUtils

internal class AgreementClickableSpan(
    private val host: LanveBexPayWindowPresenter,
    private val themeContext: ContextThemeWrapper,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        host.view.run {
            // Clicks that ClickUtils reports as rapid are dropped, so repeated taps do not stack
            // dialogs.
            if (!ClickUtils.isRapidClick()) {
                SubManageDialog.SubManageDialogBuilder(widget.context).create(config).show()
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        val typedValue = TypedValue()

        // 解析出属性
        themeContext.theme.resolveAttribute(
            R.attr.talnenix_color_contentSecondary,
            typedValue, true
        )

        // 属性 -> 颜色值
        ds.color = typedValue.data
        // This replaces the link styling that ClickableSpan would otherwise apply, since super is
        // not called.
        ds.isUnderlineText = false
    }
}
