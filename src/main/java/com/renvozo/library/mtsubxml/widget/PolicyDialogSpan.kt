/*
 * A clickable text span that ignores rapid repeat clicks and otherwise opens the subscription
 * management dialog built from the given config. It draws its text in the theme's secondary
 * content color, without underline.
 */
package com.renvozo.library.mtsubxml.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.billing.util.ClickUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * 点击后弹出订阅管理弹窗的 Span
 */
class PolicyDialogSpan(
    private val activity: FragmentActivity,
    private val config: TalneNixWindowConfigForServe
) : ClickableSpan() {

    override fun onClick(widget: View) {
        //-----------防双击------------------
        if (ClickUtils.isRapidClick()) {
            return
        }
        //-----------end---------------------
        SubManageDialog.SubManageDialogBuilder(activity).create(config).show()
    }

    override fun updateDrawState(ds: TextPaint) {
        val typeValue = TypedValue()
        // Because resolveRefs is true, attribute references are followed, so data holds the final
        // value that is then used as the paint color.
        activity.theme.resolveAttribute(R.attr.talnenix_color_contentSecondary, typeValue, true)
        ds.color = typeValue.data
        ds.isUnderlineText = false
    }
}
