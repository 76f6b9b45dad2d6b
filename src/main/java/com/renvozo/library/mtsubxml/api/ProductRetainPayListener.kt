package com.renvozo.library.mtsubxml.api

import android.content.DialogInterface

/** The retain dialog's confirm button: closes it and pays for the same product again. */
class ProductRetainPayListener(private val result: LanveBexPayHelper.PayResultCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        LanveBexPayHelper.startPay(result.payArgs, result.callback, result.isOneTimeProduct, result.isLifeTimeProduct)
    }
}
