package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import api.model.ErrorData
import api.model.UseRedeemCodeData
import app.billing.util.RedeemCodes
import app.talnenix.binding.RedeemCodeBinding
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import lanvebex.BaseVipDialog

/**
 * The redeem-code dialog that RedeemDialogShower opens: the code (pre-filled when one was read)
 * is checked against the server's prefix rules, then redeemed once on the server.
 */
class LoadMoreContent : BaseVipDialog() {
    var appId = 0L
    var redeemCode = ""
    var source = ""
    var successImage = ""
    var themePath = 0
    var callback: TalneNixWindowHelper.RedeemResultCallback? = null
    var pageTag = ""
    var binding: RedeemCodeBinding? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        val binding = RedeemCodeBinding.inflate(inflater)
        this.binding = binding
        binding.codeInput.setText(redeemCode)
        binding.backIcon.setOnClickListener { dismiss() }
        binding.submitButton.setOnClickListener { submit(binding.codeInput.text.toString().trim()) }
        return binding.rootLayout
    }

    private fun submit(code: String) {
        if (!RedeemCodes.isRedeemCodeAccepted(code)) {
            callback?.onRedeemInvalid()
            LanveBexToastDialog(themePath, getString(R.string.talnenix_vip__dialog_vip_sub_redeem_error))
                .showFrom(requireActivity())
            return
        }
        LanveBexApiHelper.useRedeemCode(appId, code, source, object : ApiCallback<UseRedeemCodeData> {
            override fun onSuccess(data: UseRedeemCodeData) {
                // The dismiss then reports the close as well (DialogDismissListener), which ends
                // the caller's request.
                callback?.onRedeemSuccess()
                dismissAllowingStateLoss()
            }

            override fun onError(error: ErrorData) {
                callback?.onError(error)
                val message = error.message.ifBlank { getString(R.string.talnenix_vip__vip_sub_network_error) }
                LanveBexToastDialog(themePath, message).showFrom(requireActivity())
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DialogDismissListener(this).onDismiss(dialog)
    }
}
