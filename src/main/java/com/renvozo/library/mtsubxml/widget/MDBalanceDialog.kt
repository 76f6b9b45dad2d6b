/*
 * Shows a balance dialog built from an AccountBalanceData. show() styles the window first (layout
 * flags copied from the activity, navigation bar color, mask background), then calls the base
 * show(), then inflates a themed layout and fills it. The layout holds a title, a list of
 * meiyeDayNumList entries, a message, an icon from iconUrl and a summed balance. The submit button
 * dismisses the dialog, and every dismissal then notifies the optional DismissListener.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.RightsInfoAdapter
import subscription.config.TalneNixConfig
import databinding.MtsubVipDialogVipSubMdInfoDialogAlertBinding
import app.dialog.LifecycleSecureDialog
import app.billing.util.MeidouIconHelper
import api.model.AccountBalanceData

internal class MDBalanceDialog(
    private val activity: Activity,
    private val themeResId: Int,
    private val rightInfo: AccountBalanceData,
    private val dismissListener: DismissListener?,
    private val iconUrl: String
) : LifecycleSecureDialog(activity, themeResId) {

    /**
     * Stays null until show() inflates the layout, and each show() call inflates and stores a new
     * binding.
     */
    private var binding: MtsubVipDialogVipSubMdInfoDialogAlertBinding? = null

    /**
     * Called from dismiss() once the base dismissal has run.
     */
    interface DismissListener {
        fun onDismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun dismiss() {
        super.dismiss()
        // Runs on every dismiss() call, including the one made by the submit button, and only
        // after the base dismissal.
        dismissListener?.onDismiss()
    }

    override fun show() {
        window?.apply {
            // Takes the activity's current system UI flags and adds SYSTEM_UI_FLAG_LAYOUT_STABLE,
            // so the dialog window matches the host's bar and fullscreen state.
            decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            //设置导航栏背景色
            val colorBackgroundPrimary = TypedValue()
            // Resolved against the activity's theme with reference resolution on, so data holds
            // the final color int.
            activity.theme.resolveAttribute(
                R.attr.talnenix_color_backgroundPrimary,
                colorBackgroundPrimary,
                true
            )
            setNavigationBarColor(colorBackgroundPrimary.data)
            val colorBackground = TypedValue()
            // The mask color is resolved from the dialog's own context theme (themeResId), not
            // from the activity's theme as the navigation bar color is.
            this@MDBalanceDialog.getContext().theme.resolveAttribute(
                R.attr.talnenix_color_backgroundMaskOverlay,
                colorBackground,
                true
            )
            val backgroundDrawable = ColorDrawable(colorBackground.data)
            setBackgroundDrawable(backgroundDrawable)
        }

        // Window styling has to happen before this call, and the content is inflated and set only
        // after the dialog is showing.
        super.show()

        // The inflater is cloned with a ContextThemeWrapper for themeResId, so the layout's theme
        // attributes resolve against that theme.
        val binding = MtsubVipDialogVipSubMdInfoDialogAlertBinding.inflate(
            (getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .cloneInContext(
                    ContextThemeWrapper(
                        getContext(),
                        themeResId
                    )
                )
        )
        this.binding = binding
        setContentView(binding.getRoot())
        with(binding) {
            // The text comes from TalneNixConfig.context's resources, not from the dialog's
            // context.
            titleText.text =
                TalneNixConfig.context?.resources?.getString(R.string.talnenix_md_remaining_meidou)
                    .toString()

            rightsList.visibility = View.VISIBLE
            val adapter = AutoLinearLayoutManager(getContext())
            adapter.orientation = RecyclerView.VERTICAL
            rightsList.layoutManager = adapter
            // Lists with more than three entries get a fixed DimenConverter.dpToPx(94) height. Shorter lists keep
            // the layout height.
            if (rightInfo.meiyeDayNumList.size > 3) {
                (rightsList.layoutParams as LinearLayout.LayoutParams).height = DimenConverter.dpToPx(94)
            }
            messageText.visibility = View.VISIBLE
            // The adapter gets its own mutable copy of the list, so the source data is not changed
            // through the adapter.
            val rightsInfoAdapter = RightsInfoAdapter().apply { rights = rightInfo.meiyeDayNumList.toMutableList() }
            rightsList.adapter = rightsInfoAdapter
            messageText.text =
                TalneNixConfig.context?.resources?.getString(R.string.talnenix_md_use_expiring_first)
                    .toString()
            MeidouIconHelper.loadMeidouIcon(icon, iconUrl, R.mipmap.talnenix_md_s_i)

            // Shows the sum of the two amounts. For example, a forever amount of 5 and an
            // available amount of 20 shows "25".
            countText.text = (rightInfo.meiyeForeverAmount + rightInfo.meidouAvailableAmount).toString()

            submitButton.setOnClickListener {
                dismiss()
            }
        }
    }
}
