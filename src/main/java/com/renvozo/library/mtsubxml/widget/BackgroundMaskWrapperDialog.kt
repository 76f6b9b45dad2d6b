/*
 * Shows a ConfirmDialog over a mask. Before super.show(), the window gets the host activity's
 * system UI flags plus layout-stable, and a background color from the builder context's mask
 * overlay theme attribute.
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

internal class BackgroundMaskWrapperDialog(
    private val builder: ConfirmDialog.ConfirmDialogBuilder?,
    context: Context,
    i: Int
) : ConfirmDialog(context, i) {

    override fun show() {
        // A missing window skips all styling, and the dialog is shown as is.
        val window: Window = window ?: run {
            super.show()
            return
        }
        // builder is dereferenced only on the styled path and must not be null there.
        val maskContext = builder!!.mContext
        val dialogContext = context
        // Works only when the dialog context is an Activity, or directly wraps one as its base
        // context.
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
