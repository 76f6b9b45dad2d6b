package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.library.mtsubxml.R

/**
 * 对单个 View 应用主题颜色：
 *   1. 无 id 的 TextView（父视图不是 us/pp/arm 条目）→ 设置 textColor；
 *   2. 非 TextView / 非 ViewGroup / 非 ImageView → 设置 backgroundColor。
 */
class TextColorApplier(
    val textColor: Int,
    val backgroundColor: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val id = (view.parent as? View)?.id
        // The branches are exclusive: a TextView never gets a background color, even when its text
        // color is skipped.
        when {
            view is TextView -> {
                // TextViews with their own id, or directly inside the us/pp/arm rows, keep their
                // color.
                if (view.id == View.NO_ID && id !in listOf(
                        R.id.talnenix_activity_us_ll,
                        R.id.talnenix_activity_pp_ll,
                        R.id.talnenix_activity_arm_ll
                    )
                ) view.setTextColor(textColor)
            }

            // Containers and images keep their backgrounds; only plain leaf views are filled.
            view !is ViewGroup && view !is ImageView -> view.setBackgroundColor(backgroundColor)
        }
    }
}
