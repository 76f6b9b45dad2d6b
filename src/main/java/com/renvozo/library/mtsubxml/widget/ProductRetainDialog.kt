/*
 * Builds a retention dialog at show time. The window is styled first. After super.show(), the
 * layout is inflated with the dialog theme, texts and button listeners are set, and a horizontal
 * image list is filled from products and scrolled to a start far from position 0. The positive
 * button reports -1 and the negative button reports -2, DialogInterface's values for those
 * buttons.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.talnenix.binding.ItemListBinding
import com.renvozo.library.mtsubxml.ui.RetainImageAdapter
import app.dialog.LifecycleSecureDialog

/**
 * Shows the banner images in a horizontal list that starts far from position 0. Both buttons dismiss the
 * dialog first and then report to retainClickListener.
 */
class ProductRetainDialog internal constructor(
    private val activity: Activity,
    private val themeResId: Int,
    private val products: List<String>,
    private val retainClickListener: DialogInterface.OnClickListener
) : LifecycleSecureDialog(activity, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        // Window flags, navigation bar color and mask background are applied before super.show(),
        // and are skipped entirely when there is no window.
        window?.let { window ->
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val color = TypedValue().also {
                // The navigation bar color comes from the activity theme, while the mask color
                // below resolves against the dialog's own context theme.
                activity.theme.resolveAttribute(
                    com.renvozo.library.mtsubxml.R.attr.talnenix_color_backgroundPrimary, it, true
                )
            }.data
            window.navigationBarColor = color
            window.setBackgroundDrawable(
                ColorDrawable(
                    TypedValue().also {
                        context.theme.resolveAttribute(
                            com.renvozo.library.mtsubxml.R.attr.talnenix_color_backgroundMaskOverlay, it, true
                        )
                    }.data
                )
            )
        }
        super.show()
        // Cloning the inflater with a ContextThemeWrapper makes the inflated views resolve
        // attributes against themeResId.
        val layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).cloneInContext(ContextThemeWrapper(context, themeResId))
        val view =
            layoutInflater.inflate(
                com.renvozo.library.mtsubxml.R.layout.talnenix_vip__dialog_vip_sub_retain_dialog_alert,
                null, false
            )
        val binding = ItemListBinding.bind(view)
        binding.tvDialogMessage.text = context.getString(
            com.renvozo.library.mtsubxml.R.string.talnenix_vip__vip_sub_retain
        )
        binding.btnNegative.text = context.getText(
            com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel
        )

        binding.btnPositive.setOnClickListener {
            dismiss()
            retainClickListener.onClick(this, -1)
        }

        binding.btnNegative.setOnClickListener {
            dismiss()
            retainClickListener.onClick(this, -2)
        }

        binding.listView.run {
            layoutManager = (AutoLinearLayoutManager(this@ProductRetainDialog.context)).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            adapter = RetainImageAdapter().also {
                // The adapter receives its own ArrayList copy of products.
                it.imageUrls = ArrayList(products)
            }
            addOnScrollListener(ScrollToEndListener(binding))
        }
        // Rounds half of Int.MAX_VALUE down to a multiple of products.size, so the start is 0
        // modulo the size and far from both ends. With 4 products, 1073741823 / 4 = 268435455, and
        // times 4 gives 1073741820. products must not be empty, because its size is a divisor
        // here.
        val initPos = Int.MAX_VALUE / 2 / products.size * products.size
        binding.listView.scrollToPosition(initPos)
        // Focus moves to the negative button 500 ms later, posted through the list's handler.
        binding.listView.postDelayed({ binding.btnNegative.requestFocus() }, 500)
        // The content is set after super.show() and after all bindings, so every show call
        // installs a freshly inflated view.
        setContentView(view)
    }
}
