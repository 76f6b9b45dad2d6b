package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import api.model.ProductListData
import api.model.ProductListsData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe

/**
 * Shows a window's retain popup (its texts over a confirm and a close button) unless the popup's
 * frequency rule holds it back: at most trigger_frequency showings (1 when unset) within
 * trigger_period_duration days, counted per popup code in the app's preferences.
 */
object PopupDisplayManager {

    /** How a retain popup ended: closed by its button, cancelled, held back or confirmed. */
    interface PopupCallback {
        fun onSkipped()
        fun onDismissed()
        fun onLimited()
        fun onConfirmed()
    }

    /** The same outcomes for windows that also hear the showing: held back reports [onClose]. */
    interface Callback {
        fun onClose()
        fun onShow()
        fun onCancel()
        fun onConfirm()
    }

    private const val PREFS = "talnenix_retain_popup"
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    @JvmStatic
    fun showIfNeeded(
        activity: FragmentActivity,
        config: TalneNixWindowConfigForServe,
        callback: Callback,
        selected: ProductListData.ListData?,
        popup: ProductListsData.RetainPopup,
    ) {
        val shown = show(activity, config, object : PopupCallback {
            override fun onSkipped() = callback.onClose()
            override fun onDismissed() = callback.onCancel()
            override fun onLimited() = callback.onClose()
            override fun onConfirmed() = callback.onConfirm()
        }, popup)
        if (shown) callback.onShow()
    }

    /** [selected] is the product the window shows; the popup offers its own products. */
    @JvmStatic
    fun showIfNeeded(
        activity: FragmentActivity,
        config: TalneNixWindowConfigForServe,
        callback: PopupCallback,
        selected: ProductListData.ListData?,
        popup: ProductListsData.RetainPopup,
    ) {
        show(activity, config, callback, popup)
    }

    private fun show(
        activity: FragmentActivity,
        config: TalneNixWindowConfigForServe,
        callback: PopupCallback,
        popup: ProductListsData.RetainPopup,
    ): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            callback.onSkipped()
            return false
        }
        if (!allowed(activity, popup)) {
            callback.onLimited()
            return false
        }
        record(activity, popup)
        var answered = false
        val builder = CommonAlertDialog.CommonAlertDialogBuilder(activity)
        builder.title = popup.main_show_text
        builder.message = popup.secondary_show_text
        builder.positiveText = popup.button_show_text.ifBlank { activity.getString(R.string.talnenix_vip__dialog_vip_sub_ok) }
        builder.negativeText = activity.getString(R.string.talnenix_vip__dialog_vip_sub_payment_failed_cancel)
        builder.positiveListener = DialogInterface.OnClickListener { _, _ ->
            answered = true
            callback.onConfirmed()
        }
        builder.negativeListener = DialogInterface.OnClickListener { _, _ ->
            answered = true
            callback.onSkipped()
        }
        val dialog = builder.create(config.themePathInt)
        dialog.setOnDismissListener { if (!answered) callback.onDismissed() }
        dialog.show()
        return true
    }

    /** Whether the popup may show now under its frequency rule. */
    @JvmStatic
    fun allowed(context: Context, popup: ProductListsData.RetainPopup): Boolean {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val since = System.currentTimeMillis() - popup.trigger_period_duration * DAY_MS
        val shown = prefs.getString(popup.retain_popup_code, "").orEmpty()
            .split(',').mapNotNull { it.toLongOrNull() }.count { it > since }
        return shown < popup.trigger_frequency.coerceAtLeast(1)
    }

    private fun record(context: Context, popup: ProductListsData.RetainPopup) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val times = prefs.getString(popup.retain_popup_code, "").orEmpty()
        prefs.edit().putString(
            popup.retain_popup_code,
            if (times.isEmpty()) "${System.currentTimeMillis()}" else "$times,${System.currentTimeMillis()}"
        ).apply()
    }
}
