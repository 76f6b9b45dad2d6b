package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import com.renvozo.library.mtsubxml.R

/**
 * The result dialog of [DialogBuilder] over its activity's mask colour, as
 * [BackgroundMaskDialog] is for the alert dialog.
 */
class WeakMaskDialog(private val activity: Activity, theme: Int) : DialogBuilder(activity, theme) {

    override fun show() {
        window?.let { window ->
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val mask = TypedValue()
            activity.theme.resolveAttribute(R.attr.talnenix_color_backgroundMaskOverlay, mask, true)
            window.setBackgroundDrawable(ColorDrawable(mask.data))
        }
        super.show()
    }
}
