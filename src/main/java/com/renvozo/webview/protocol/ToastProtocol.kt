/*
 * Shows or hides a short message requested by a page. execute first dismisses any toast still
 * tracked in the companion's toastRef, then either parses ToastData or asks the listener to hide
 * its own toast. A listener may take over showing the toast. Otherwise a layout with an image, an
 * icon-font glyph or plain text is inflated and shown in one of two ways: as a non-cancelable
 * DialogFragment when mask is set, or as a PopupWindow centered in the window. Both paths store
 * the shown object in toastRef, which holds only the latest toast, and close after duration
 * milliseconds.
 */
package com.renvozo.webview.protocol

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.AppContextHolder
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.appcia.trace.block.ActionRunnable
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.WebViewUtils
import dimen.DimenConverter
import java.lang.ref.WeakReference

/**
 * 显示/隐藏toast接口
 */
class ToastProtocol(activity: Activity?, view: CommonWebView?, uri: Uri?)
    : BaseCommandScript(activity, view, uri) {
    override fun execute(): Boolean {
        // Runs for both hosts, so a new showToast replaces the previous toast instead of stacking
        // on it.
        dismissToast()
        // Any host other than showToast is treated as a hide request and replies at once with an
        // empty meta.
        if ("showToast" == protocolUri.host) {
            requestParams(ToastCallback())
        } else {
            webView?.getMTCommandScriptListener()?.hideToast()
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta()))
        }
        return true
    }

    inner class ToastCallback : BaseCommandScript.JsonParamCallback<ToastData>(ToastData::class.java) {
        override fun onReceiveValue(proguard: ToastData) {
            val requestParams: ToastData = proguard as ToastData
            val webView = this@ToastProtocol.webView ?: return
            val activity = this@ToastProtocol.activity
            // A null or empty title returns here without any reply to the page.
            if (requestParams.title.isNullOrEmpty()) return // 不显示空白的toast
            WebViewUtils.logDebug("showToast", "onReceiveValue: $requestParams")
            // When the listener returns true it has shown the toast itself, and no view is
            // inflated here.
            if (webView.getMTCommandScriptListener()?.showToast(requestParams) == true) {
                // 外部拦截自己处理即可
            } else {
                // Branch order sets precedence: an image wins over an icon. The plain text layout
                // is used only when both are null or empty.
                when {
                    // 图片
                    requestParams.image.isNullOrEmpty().not() -> {
                        val url = requestParams.image
                        val contentView = LayoutInflater.from(webView.context).inflate(
                                R.layout.webvew_toast_with_image, null)
                        val ivIcon = contentView.findViewById<ImageView>(R.id.iv_icon)
                        // Glide loads the image asynchronously into the icon view, so the toast
                        // can appear before the image does.
                        Glide.with(ivIcon!!).load(url).into(ivIcon)
                        val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                        tvContent!!.text = requestParams.title
                        // If the activity is null or not a FragmentActivity, nothing is shown, but
                        // the page still gets the reply below.
                        if (activity is FragmentActivity) {
                            if (requestParams.mask) {
                                showMaskedToast(activity, contentView, requestParams)
                            } else {
                                showPopupToast(activity, contentView, requestParams)
                            }
                        }
                    }
                    // 是否展示 icon
                    requestParams.icon.isNullOrEmpty().not() -> {
                        val icon = requestParams.icon
                        val contentView = LayoutInflater.from(webView.context).inflate(
                                R.layout.webvew_toast_with_icon, null)
                        val tvIcon = contentView.findViewById<TextView>(R.id.tv_icon)
                        // The icon string is drawn with this bundled font, so it must hold
                        // characters that the font maps to glyphs.
                        val typeFace = Typeface.createFromAsset(webView.context.assets, "fonts/webview_icomoon.ttf")
                        tvIcon!!.typeface = typeFace
                        tvIcon!!.text = icon
                        // 按字体的 descent 调整 icon 的上边距
                        val layoutParams = tvIcon!!.layoutParams as ViewGroup.MarginLayoutParams
                        val textSize = tvIcon!!.textSize
                        val paint = Paint()
                        paint.typeface = typeFace
                        paint.textSize = textSize
                        val descent = paint.fontMetrics.descent
                        // Example: a descent of 5.6 px gives a top margin of 5, because toInt
                        // truncates.
                        layoutParams.topMargin = descent.toInt()
                        val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                        tvContent!!.text = requestParams.title
                        if (activity is FragmentActivity) {
                            if (requestParams.mask) {
                                showMaskedToast(activity, contentView, requestParams)
                            } else {
                                showPopupToast(activity, contentView, requestParams)
                            }
                        }
                    }
                    else -> {
                        val contentView = LayoutInflater.from(webView.context).inflate(
                                R.layout.webview_toast, null)
                        val paint = contentView.findViewById<TextView>(R.id.tv_content)!!.paint
                        // A title whose measured width reaches MULTI_LINE_WIDTH (192 dp in pixels)
                        // gets the multi-line background. The width is measured with the text
                        // view's paint before the title is set.
                        if (paint.measureText(requestParams.title) >= MULTI_LINE_WIDTH) {
                            contentView.setBackgroundResource(R.drawable.web_view_toast_mutil_line_bg)
                        } else {
                            contentView.setBackgroundResource(R.drawable.web_view_toast_bg)
                        }
                        val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
                        tvContent!!.text = requestParams.title
                        if (activity is FragmentActivity) {
                            if (requestParams.mask) {
                                showMaskedToast(activity, contentView, requestParams)
                            } else {
                                showPopupToast(activity, contentView, requestParams)
                            }
                        }
                    }
                }
            }
            // The reply is sent after showing or handing off, whichever branch ran.
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(requestParams)))
        }
    }

    /**
     * The fragment is tagged "showToast" and dismisses itself after the duration, from
     * onCreateView.
     */
    private fun showMaskedToast(activity: FragmentActivity, contentView: View, toastData: ToastData) {
        val toastDialogFragment = ToastDialogFragment(contentView, toastData)
        toastDialogFragment.show(activity.supportFragmentManager, "showToast")
        toastRef = WeakReference(toastDialogFragment)
    }

    private fun showPopupToast(activity: FragmentActivity, contentView: View, toastData: ToastData) {
        val webView = webView ?: return
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Recorded before showing, so that a later dismissToast can close this window.
        toastRef = WeakReference(popupWindow)
        // If the activity is destroyed before the timed dismissal, this dismisses whatever toast
        // is tracked, then unregisters itself.
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dismissToast()
                activity.lifecycle.removeObserver(this)
            }
        }
        activity.lifecycle.addObserver(observer)
        // The delay is duration in milliseconds, 1500 when the page sends none.
        contentView.postDelayed(ActionRunnable(this, activity, observer), toastData.duration.toLong())
        // 优先以 android.R.id.content 容器为锚点，找不到时使用 webView 本身
        var anchor: View = webView
        var parent = webView.parent as ViewGroup?
        while (parent != null) {
            if (parent.id == android.R.id.content) {
                anchor = parent
                break
            }
            parent = parent.parent as ViewGroup?
        }
        // showAtLocation uses the anchor only to find its window, so with Gravity.CENTER and zero
        // offsets the popup is centered in that window.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * title : 内容  icon : icon字体 image : 图片 duration : 持续时间
     */
    class ToastData : UnProguard {
        @SerializedName("title")
        var title: String? = ""
        @SerializedName("icon")
        var icon: String? = ""
        @SerializedName("image")
        var image: String? = ""
        /**
         * Milliseconds. Both the popup delay and the dialog's own dismissal use this value.
         */
        @SerializedName("duration")
        var duration = 1500
        @SerializedName("mask")
        var mask = false

        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }

    }

    @SuppressLint("ValidFragment")
    internal class ToastDialogFragment(val contentView: View?, val toastData: ToastData?) : DialogFragment() {

        /**
         * Lets the framework recreate the fragment. A recreated instance has no content view and
         * dismisses itself in onCreateView.
         */
        constructor() : this(null, null)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                  savedInstanceState: Bundle?): View? {
            return contentView?.apply {
                // Falls back to 1500 ms when toastData is null.
                postDelayed({ dismissAllowingStateLoss() }, toastData?.duration?.toLong() ?: 1500L)
            } ?: run {
                dismissAllowingStateLoss()
                return null
            }
        }

        override fun onStart() {
            super.onStart()
            // Neither back nor outside touches close the dialog, so only the timer or dismissToast
            // does.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                // No dimming is drawn behind the dialog, so the page stays fully visible.
                attributes.dimAmount = 0f
                attributes.gravity = Gravity.CENTER
                // Reassigning attributes pushes the edited layout params to the window; editing
                // the object alone does not apply them.
                attributes = attributes
            }
        }
    }

    companion object {
        /**
         * Static and weak: it tracks only the most recent toast across all instances and does not
         * keep a closed fragment or window alive.
         */
        var toastRef: WeakReference<Any>? = null
        /**
         * Computed once, from the application context, when the companion is first used.
         */
        val MULTI_LINE_WIDTH = DimenConverter.dpToPx(AppContextHolder.context, 192f)

        @JvmStatic
        fun dismissToast() {
            // If the reference is already cleared, toastRef is left as it is. It is set to null
            // only after a live toast is dismissed.
            toastRef?.get()?.let { toast ->
                when (toast) {
                    is DialogFragment -> {
                        toast.dismissAllowingStateLoss()
                    }
                    is PopupWindow -> {
                        // Exceptions from dismissing the popup are ignored, so toastRef is still
                        // cleared afterwards.
                        try {
                            toast.dismiss()
                        } catch (e: Exception) {
                        }
                    }
                }
                toastRef = null
            }
        }
    }
}
