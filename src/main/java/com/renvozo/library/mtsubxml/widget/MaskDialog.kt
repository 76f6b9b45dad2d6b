package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.Window
import com.renvozo.library.mtsubxml.R

/**
 * The subscription management dialog shown over the theme's mask colour, as
 * [BackgroundMaskDialog] is for the alert dialog.
 */
class MaskDialog(
    private val builder: SubManageDialog.SubManageDialogBuilder?,
    context: Context,
    i: Int
) : SubManageDialog(context, i) {

    override fun show() {
        val window: Window = window ?: run {
            super.show()
            return
        }
        val maskContext = builder!!.mContext
        val dialogContext = context
        val activity = if (dialogContext is Activity) {
            dialogContext
        } else {
            ((dialogContext as ContextWrapper).baseContext) as Activity
        }
        window.decorView.systemUiVisibility =
            activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.setBackgroundDrawable(
            ColorDrawable(
                TypedValue().also {
                    maskContext.theme.resolveAttribute(
                        R.attr.talnenix_color_backgroundMaskOverlay, it, true
                    )
                }.data
            )
        )
        super.show()
    }
}
