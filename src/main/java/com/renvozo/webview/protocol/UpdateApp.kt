/*
 * Handles a web page's request to update the app: the command reads a JSON parameter object, then
 * either opens the app market for this package or passes the activity to the listener's
 * showUpdateDialog. Results go back to the page through evaluateJavascript under handlerCode, but
 * the dialog branch sends none. UpdateConfirmDialog is a standalone confirm dialog: its confirm
 * button opens the same market page and its cancel button only dismisses. RequestParams is the
 * parsed payload.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.AppMarketUtil
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard

class UpdateApp(
    activity: Activity,
    view: CommonWebView,
    uri: Uri
) : BaseCommandScript(activity, view, uri) {

    override fun execute(): Boolean {
        // The reply to the page is produced in UpdateAppCallback.onReceiveValue, not here.
        requestParams1(UpdateAppCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    private inner class UpdateAppCallback : BaseCommandScript.JsonParamCallback<RequestParams>(
        RequestParams::class.java
    ) {
        override fun onReceiveValue(params: RequestParams) {
            // If the activity has been released, the command ends with no reply to the page.
            val activity = this@UpdateApp.activity ?: return
            if (params.directToStore) {
                val packageName = activity.packageName
                AppMarketUtil.openAppMarket(activity.applicationContext, packageName)
                // Replies with code 0 once openAppMarket has been called; the result of that call
                // is not checked.
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(params, 0, "SUCCESS")
                    )
                )
            } else {
                // Only a FragmentActivity is handed to the listener; any other activity makes the
                // page get code 403.
                if (activity is FragmentActivity) {
                    // The completion lambda ignores both of its arguments, so this branch never
                    // sends a result back to the page.
                    appCommandScriptListener.showUpdateDialog(activity) { _, _ -> }
                } else {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            ResponseMeta(params, 403, "Not support to show dialog")
                        )
                    )
                }
            }
        }
    }

    /**
     * 应用更新确认弹窗
     */
    class UpdateConfirmDialog : DialogFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val contentView = inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
            // The title is hidden, so the dialog shows only the upgrade text and the buttons.
            tvTitle!!.visibility = View.GONE
            val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
            tvContent!!.text = getString(R.string.webivew_upgrade_content)

            val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
            tvConfirm!!.text = getString(R.string.webivew_goto_upgrade)
            tvConfirm!!.setTextColor(Color.WHITE)
            tvConfirm!!.setOnClickListener { v: View? ->
                val activity = requireActivity()
                val packageName = activity.packageName
                AppMarketUtil.openAppMarket(activity.applicationContext, packageName)
                dismiss()
            }

            // The cancel view is looked up as nullable, so a layout without tv_cancel leaves only
            // the confirm button working.
            val tvCancel = contentView.findViewById<TextView?>(R.id.tv_cancel)
            tvCancel?.text = getString(R.string.webivew_not_upgrade)
            tvCancel?.setOnClickListener { v: View? -> dismiss() }

            return contentView
        }

        override fun onStart() {
            super.onStart()
            val windowParams = dialog?.window?.attributes
            // Width is 280/360 of the screen width. Multiplying before dividing keeps integer
            // precision, so a 1080 px wide screen gives 1080*280/360 = 840 px.
            val width = Resources.getSystem().displayMetrics.widthPixels * 280 / 360
            dialog?.window?.let { window ->
                windowParams?.width = width //设置Dialog初始宽度
                window.attributes = windowParams
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 去除背景色
            }
        }
    }

    /**
     * Parsed from the page's JSON. When directToStore is missing it stays false, which leads to
     * the dialog branch.
     */
    class RequestParams : UnProguard {
        /**
         * 是否直接跳转应用市场更新
         */
        @SerializedName("directToStore")
        var directToStore = false
    }
}
