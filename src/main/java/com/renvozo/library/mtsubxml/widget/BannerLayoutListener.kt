/*
 * Acts as a one-shot layout listener. After the first layout in which the banner list has a
 * most-visible holder, it unregisters itself, clears the dialog's reference to it and starts the
 * banner loop.
 */
package com.renvozo.library.mtsubxml.widget

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.billing.util.removeGlobalLayoutListener

class BannerLayoutListener(
    private val recyclerView: RecyclerView,
    private val dialog: VipRetainDialog
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Layouts without such a holder leave the listener registered for the next pass.
        if (recyclerView.findMostVisibleViewHolder() != null) {
            recyclerView.removeGlobalLayoutListener(this)
            dialog.layoutListener = null
            dialog.bannerController?.startAutomaticLoop(null)
        }
    }
    
}
