/*
 * Shows a confirm dialog that a web page asks for and sends the user's choice back. execute
 * requests the JSON parameters, which ModalCallback receives. ModalCallback lets the webview's
 * command-script listener take over through showModal, or else shows a ModalDialogFragment. The
 * fragment builds a one- or two-button layout from DialogData and calls sendModalResult when a
 * button is clicked. It also calls sendModalResult, with cancel, when its view is destroyed
 * without a click. The notifyOnDestroy flag keeps both from firing for the same dialog.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.CommandScriptListener
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard

class DialogProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?) : BaseCommandScript(activity, view, uri), CommandScriptListener.ExtraListener {

    inner class ModalCallback : JsonParamCallback<DialogData>(DialogData::class.java) {
        override fun onReceiveValue(model: DialogData) {
            // A missing activity, or one that is not a FragmentActivity, drops the request with no
            // reply to the page.
            val activity = activity ?: return
            if (activity !is FragmentActivity) return
            val listener = webView?.getMTCommandScriptListener()
            // When the listener returns true, nothing more is shown or sent from here.
            if (listener != null && listener.showModal(model, this@DialogProtocol)) {
                return
            }
            ModalDialogFragment(model, this@DialogProtocol).show(activity.supportFragmentManager, "showModal")
        }
    }

    /**
     * The parameters are nullable so that the no-argument constructor exists for the fragment
     * manager to recreate the fragment. A recreated instance has no modal and dismisses itself in
     * onCreateView.
     */
    class ModalDialogFragment(val modal: DialogData?, val protocol: DialogProtocol?) : DialogFragment() {

        /**
         * Stays true until a button is pressed. When the dialog closes by back key or outside
         * touch, it is still true, so onDestroyView reports cancel.
         */
        var notifyOnDestroy = true

        constructor() : this(null, null)

        /**
         * Strings that Color.parseColor rejects give null, and each caller then keeps the view's
         * or drawable's own color.
         */
        private fun parseColorOrNull(color: String): Int? {
            return try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            val modal = modal ?: run {
                dismissAllowingStateLoss()
                return null
            }
            // showCancel picks the two-button layout. tv_cancel is looked up with ?. below, so a
            // layout without that view simply skips the cancel styling.
            val root = if (modal.showCancel) {
                inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            } else {
                inflater.inflate(R.layout.webview_single_confirm_dialog, container, false)
            }
            root.findViewById<TextView>(R.id.tv_title)!!.text = modal.title
            root.findViewById<TextView>(R.id.tv_content)!!.text = modal.content
            root.findViewById<TextView>(R.id.tv_confirm)!!.apply {
                if (modal.confirmText.isNotEmpty()) {
                    text = modal.confirmText
                }
                // Only a GradientDrawable background is recoloured and applied; any other drawable
                // leaves the button's existing background.
                val background = context.getDrawable(R.drawable.web_view_dialog_confirm_bg)
                if (background is GradientDrawable) {
                    parseColorOrNull(modal.confirmBgColor)?.let { background.setColor(it) }
                    this.background = background
                }
                parseColorOrNull(modal.confirmColor)?.let { setTextColor(it) }
                setOnClickListener {
                    // Cleared before dismissing so that onDestroyView does not send a cancel after
                    // the confirm result.
                    notifyOnDestroy = false
                    dismissAllowingStateLoss()
                    protocol?.sendModalResult(modal, true)
                }
            }
            root.findViewById<TextView>(R.id.tv_cancel)?.apply {
                if (modal.cancelText.isNotEmpty()) {
                    text = modal.cancelText
                }
                parseColorOrNull(modal.cancelColor)?.let { setTextColor(it) }
                val background = context.getDrawable(R.drawable.web_view_dialog_cancel_bg)
                if (background is GradientDrawable) {
                    parseColorOrNull(modal.cancelBgColor)?.let { background.setColor(it) }
                    this.background = background
                }
                setOnClickListener {
                    notifyOnDestroy = false
                    dismissAllowingStateLoss()
                    protocol?.sendModalResult(modal, false)
                }
            }
            // maskClosable controls outside-touch closing and back controls isCancelable. Dialog
            // only closes on an outside touch while it is also cancelable, so back=false blocks
            // that too.
            dialog?.setCanceledOnTouchOutside(modal.maskClosable)
            isCancelable = modal.back
            return root
        }

        override fun onDestroyView() {
            // Covers every close that did not come from a button, reporting it as cancel.
            if (notifyOnDestroy) {
                modal?.let {
                    protocol?.sendModalResult(it, false)
                }
            }
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.apply {
                val params = attributes
                modal?.let { modal ->
                    val widthPixelMod = MODAL_WIDTH

                    // The width is MODAL_WIDTH/360 of the system screen width in pixels; for
                    // example, a 1080-pixel screen gives 1080*280/360 = 840.
                    params.width = Resources.getSystem().displayMetrics.widthPixels * widthPixelMod / 360
                    if (modal.mask){
                        // The dim level comes from the alpha channel alone (alpha/255), and the
                        // color's RGB is ignored. An invalid color leaves the window's default
                        // dim.
                        parseColorOrNull(modal.maskColor)?.let { params.dimAmount = Color.alpha(it) / 255f }
                    } else {
                        params.dimAmount = 0f
                    }
                    // The window background is made transparent so that the inflated layout's own
                    // background is what shows.
                    setBackgroundDrawable(ColorDrawable(0x0))
                }
                attributes = params
            }

        }

    }

    /**
     * Request parameters bound by Gson. The defaults apply to any field the page leaves out.
     */
    class DialogData : UnProguard {
        /** 提示的标题 */
        @SerializedName("title")
        var title: String = ""

        /** 提示的内容 */
        @SerializedName("content")
        var content: String = ""

        /** 是否显示取消按钮，默认为 true */
        @SerializedName("showCancel")
        var showCancel: Boolean = true

        /** 取消按钮的文字 */
        @SerializedName("cancelText")
        var cancelText: String = ""

        /** 取消按钮的文字颜色，必须是 16 进制格式的颜色字符串 */
        @SerializedName("cancelColor")
        var cancelColor: String = "#000000"

        // 取消按钮的背景颜色
        @SerializedName("cancelBgColor")
        var cancelBgColor: String = "#F7F7F8"

        /** 确认按钮的文字 */
        @SerializedName("confirmText")
        var confirmText: String = ""

        /** 确认按钮的文字颜色，必须是 16 进制格式的颜色字符串 */
        @SerializedName("confirmColor")
        var confirmColor: String = "#576B95"

        // 确认按钮的背景颜色
        @SerializedName("confirmBgColor")
        var confirmBgColor: String = "#FD3960"

        // 是否显示蒙层
        @SerializedName("mask")
        var mask: Boolean = true

        // 是否可以通过点击蒙层区域关闭
        @SerializedName("maskClosable")
        var maskClosable: Boolean = true

        // 蒙层颜色
        @SerializedName("maskColor")
        var maskColor: String = "#2D000000"

        // 是否可以通过返回键关闭
        @SerializedName("back")
        var back: Boolean = true

    }

    override fun execute(): Boolean {
        requestParams1(ModalCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * confirm and cancel are always opposite values. The status comes from ResponseMeta's defaults
     * for this modal.
     */
    fun sendModalResult(modal: DialogData, confirm: Boolean) {
        val data = if (confirm) {
            mapOf("confirm" to true, "cancel" to false)
        } else {
            mapOf("confirm" to false, "cancel" to true)
        }
        evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(modal), data))
    }

    companion object {
        private const val MODAL_WIDTH = 280
    }
}
