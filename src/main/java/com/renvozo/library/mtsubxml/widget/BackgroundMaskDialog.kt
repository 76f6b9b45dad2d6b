/*
 * Shows a CommonAlertDialog whose window first copies the host activity's system UI flags and adds
 * layout-stable, then takes its background color from the mask overlay attribute of the builder's
 * context theme. All window setup happens before super.show().
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.view.Window
import com.renvozo.library.mtsubxml.R

internal class BackgroundMaskDialog(
    private val builder: CommonAlertDialog.CommonAlertDialogBuilder?,
    context: Context,
    i: Int
) : CommonAlertDialog(context, i) {

    override fun show() {
        // With no window there is nothing to style, so the dialog is shown unchanged and the
        // builder is never read.
        val window: Window = window ?: run {
            super.show()
            return
        }
        // builder must be non-null whenever a window exists.
        val maskContext = builder!!.mContext
        val dialogContext = context
        // The dialog context must be an Activity, or a ContextWrapper whose base context is an
        // Activity.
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
