/*
 * Passes the red envelope dialog's three outcomes to the web page. Each one becomes a
 * WebViewResult on the script's handlerCode, with a default ResponseMeta and a one-entry string
 * map. Confirm sends type "icon", cancel sends type "button" and close sends auto "auto", so the
 * page can tell them apart by key and value.
 */
package com.renvozo.library.mtsubxml.h5.script

import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

class SurpriseGiftPopupCallback(
    private val script: TalneNixShowSurpriseGiftPopupScript,
    private val model: TalneNixShowSurpriseGiftPopupScript.Model
) : RedEnvelopeDialog.RedEnvelopeListener {
        override fun onConfirm() {
                script.evaluateJavascript(
                    WebViewResult(
                        script.handlerCode,
                        ResponseMeta(model),
                        HashMap<String, String>(8).also {
                                it["type"] = "icon"
                        }
                    )
                )
        }

        override fun onCancel() {
                script.evaluateJavascript(
                    WebViewResult(
                        script.handlerCode,
                        ResponseMeta(model),
                        HashMap<String, String>(8).also {
                                it["type"] = "button"
                        }
                    )
                )
        }

        override fun onClose() {
               // 自动关闭
                script.evaluateJavascript(
                    WebViewResult(
                        script.handlerCode,
                        ResponseMeta(model),
                        HashMap<String, String>(8).also {
                                // This case uses the key "auto" rather than "type", so a page that
                                // reads only "type" finds no value for a close.
                                it["auto"] = "auto"
                        }
                    )
                )
        }
}
