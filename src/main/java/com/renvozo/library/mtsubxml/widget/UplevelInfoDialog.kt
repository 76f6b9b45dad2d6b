/*
 * Shows a dialog that explains a product level upgrade. show styles the window, displays the
 * dialog empty, then requests the explanation by productId and traceId. A successful response
 * inflates a themed layout, sets it as content and fills its text views. A failed response
 * dismisses the dialog.
 */
package com.renvozo.library.mtsubxml.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StyleRes
import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.ProductLevelUpExplainData
import app.dialog.LifecycleSecureDialog
import app.talnenix.binding.UplevelInfoBinding
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R

class UplevelInfoDialog(
    private val activity: FragmentActivity, @StyleRes private val themeResId: Int, private val productId: String, private val traceId: String
) : LifecycleSecureDialog(activity, themeResId) {

    /**
     * Assigned only in onSuccess, so any read before a successful response throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: UplevelInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid", "InflateParams")
    override fun show() {
        // The window is styled before super.show(), so the flags and colors apply from the first
        // frame.
        window?.apply {
            // 沿用 Activity 的系统界面可见性标志，并保持布局稳定
            decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // With resolveRefs true, data holds the attribute's resolved color from the activity
            // theme, while the mask below is resolved from the dialog's own context theme.
            val dialogNavigationBarColor = TypedValue().also {
                activity.theme.resolveAttribute(com.renvozo.library.mtsubxml.R.attr.talnenix_color_backgroundPrimary, it, true)
            }.data
            navigationBarColor = dialogNavigationBarColor

            setBackgroundDrawable(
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
        // The request starts only after the dialog is visible, so the dialog stays empty until a
        // callback arrives.
        TalneNix.getProductLevelUpExplainRequest(productId, object :
            TalneNix.ResultCallback<ProductLevelUpExplainData> {
            override fun onSuccess(requestBody: ProductLevelUpExplainData) {
                // The cloned inflater wraps the context in themeResId, so the layout's theme
                // attributes resolve against the dialog theme.
                val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).cloneInContext(
                    ContextThemeWrapper(
                        context, themeResId
                    )
                ).inflate(R.layout.talnenix_vip__uplevel_info, null, false)
                binding = UplevelInfoBinding.bind(view)
                setContentView(view)
                binding.talnenixDialogUplevelInfoTitle.text = requestBody.title
                binding.talnenixDialogLowVipName.text = requestBody.low_vip_desc
                // Duration and period are joined with no separator, for example 3 and "months"
                // give "3months".
                binding.talnenixDialogLowVipDuration.text =
                    "${requestBody.low_vip_duration}${requestBody.period}"
                binding.talnenixDialogLowVipExpire.text = requestBody.low_vip_expire
                binding.talnenixDialogHighVipName.text = requestBody.high_vip_desc
                binding.talnenixDialogHighVipDuration.text =
                    "${requestBody.high_vip_duration}${requestBody.period}"
                binding.talnenixDialogCountRuleDesc.text = requestBody.count_rule_desc
                binding.talnenixDialogExplainTitle.text = requestBody.explain_title
                // These views build a breakdown from separate pieces such as "( 3" followed by the
                // period and " = 5" followed by the upgrade period. Spacing and brackets come only
                // from these literal strings.
                binding.talnenixDialogLowVip.text = "( ${requestBody.low_vip_duration}"
                binding.talnenixDialogLowVipS.text = requestBody.period
                binding.talnenixDialogUpVipDesc.text = requestBody.up_vip_desc
                binding.talnenixDialogUpVipDuration.text = "${requestBody.up_vip_duration}${requestBody.up_vip_period}"
                binding.talnenixDialogUpVipDuration2.text = " = ${requestBody.up_vip_duration}"
                binding.talnenixDialogUpVipDuration2S.text = requestBody.up_vip_period
                binding.talnenixDialogHighVip.text = " ${requestBody.high_vip_duration}"
                binding.talnenixDialogHighVipS.text = requestBody.period
                binding.talnenixDialogLowVipDec.text = requestBody.low_vip_desc
                binding.talnenixDialogHighVipDec.text = requestBody.high_vip_desc
                binding.talnenixDialogUpVipPeriod2.text = requestBody.up_vip_desc

                // Entries are concatenated with no separator, and a null list leaves the text
                // empty.
                val explainListBuilder = StringBuilder()
                requestBody.explain_list?.forEach {
                    explainListBuilder.append(it)
                }
                // The close icon exists only in this inflated view, so its listener can be
                // attached only after a successful response.
                binding.closeIcon.setOnClickListener(DialogDismissClickListener(this@UplevelInfoDialog))
                binding.talnenixDialogExplainList.text = explainListBuilder
            }

            override fun isActive(): Boolean {
                return false
            }

            // Any request failure closes the dialog, which until now has been showing with no
            // content.
            override fun onFailure(error: ErrorData) {
                dismiss()
            }

        }, traceId)
    }

}
