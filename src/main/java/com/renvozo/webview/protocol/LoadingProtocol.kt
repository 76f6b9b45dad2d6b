/*
 * Shows and hides a native loading indicator when page script asks for it, and replies to the page
 * after each command. The "showLoading" host parses LoadingData and picks one of two views: a
 * non-cancelable DialogFragment when mask is set, or a PopupWindow centred over the activity
 * content otherwise. The "hideLoading" host tears down both. Only one of the two is kept live at a
 * time. Weak references to both sit in the companion object, so a later protocol instance can
 * dismiss what an earlier one showed. The popup is also dismissed by the back key on the web view
 * and when the activity is destroyed.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class LoadingProtocol(activity: Activity?, mWebView: CommonWebView?, protocolUri: Uri?) : BaseCommandScript(activity, mWebView, protocolUri) {

    override fun execute(): Boolean {
        // The host of the protocol URI selects the command; any other host does nothing yet still
        // returns true.
        when (protocolUri.host) {
            "showLoading" -> {
                requestParams1(ShowLoadingCallback())
            }
            "hideLoading" -> {
                // Both indicator kinds are closed because the request does not say which one is
                // open; the script listener is told too, so an indicator drawn by the host also
                // goes away.
                dialogRef?.get()?.dismissAllowingStateLoss()
                dialogRef = null
                hidePopup()
                webView?.getMTCommandScriptListener()?.hideLoading()
                evaluateJavascript(WebViewResult(handlerCode, ResponseMeta()))
            }
        }
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    //<editor-fold desc="hide the popup when the activity is destroyed or back is pressed.">
    private class LoadingDestroyObserver(private val loadingProtocol: LoadingProtocol) : LifecycleObserver {
        /**
         * Dismisses a popup still showing at ON_DESTROY; the observer is added when a popup is
         * built and removed in that popup's dismiss listener.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            loadingProtocol.hidePopup()
        }
    }

    private class LoadingKeyListener(private val loadingProtocol: LoadingProtocol) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            // Returns hidePopup's result, so back is consumed only when a popup was actually
            // showing; otherwise the web view handles the key as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return loadingProtocol.hidePopup()
            }
            return false
        }

    }
    //</editor-fold>

    fun hidePopup(): Boolean {
        // The back-key listener is cleared even when no popup exists. The result is true only when
        // a live popup was showing and got dismissed, and popupRef is reset only when its referent
        // is still alive.
        webView?.setOnKeyListener(null)
        return popupRef?.get()?.run {
            val dismissed = if (isShowing) {
                dismiss()
                true
            } else false
            LoadingProtocol.popupRef = null
            dismissed
        } ?: false
    }

    companion object {
        /**
         * Weak references let the fragment and popup be collected with their activity; being
         * shared across instances lets show and hide arrive on different protocol objects.
         */
        private var dialogRef: WeakReference<LoadingFragment>? = null
        private var popupRef: WeakReference<PopupWindow>? = null
    }

    inner class ShowLoadingCallback : JsonParamCallback<LoadingData>(LoadingData::class.java) {
        override fun onReceiveValue(model: LoadingData) {
            val data = model
            val fragmentActivity = activity as? FragmentActivity ?: return
            var parentView: ViewGroup = webView ?: return
            // When the listener's showLoading returns true the host draws its own indicator and
            // the native views are skipped, but the page still gets its reply below.
            if (webView?.getMTCommandScriptListener()?.showLoading(data) != true) {
                // Walks up from the web view to the activity's content frame so the popup is
                // anchored to the whole content area; if no ancestor has android.R.id.content, the
                // web view stays the anchor.
                var viewParent = parentView.parent as? ViewGroup
                while (viewParent != null) {
                    if (viewParent.id == android.R.id.content) {
                        parentView = viewParent
                        break
                    }
                    viewParent = viewParent.parent as? ViewGroup
                }
                if (data.mask) {
                    // Masked mode closes any popup first so only the dialog remains.
                    hidePopup()
                    val dialog = dialogRef?.get() ?: LoadingFragment(data).also {
                        dialogRef = WeakReference(it)
                    }
                    // A dialog still referenced and already added is reused and only its text
                    // changes, so repeated showLoading calls do not stack dialogs.
                    if (!dialog.isAdded) {
                        dialog.show(fragmentActivity.supportFragmentManager, "showLoading")
                    } else {
                        dialog.view?.findViewById<TextView>(R.id.tv_content)?.text = data.title
                    }
                } else {
                    dialogRef?.get()?.dismissAllowingStateLoss()
                    dialogRef = null
                    // A popup is built only when no live one is referenced; the layout is inflated
                    // against parentView for its layout params but not attached, and
                    // ColorDrawable(0) gives a fully transparent background.
                    val popupWindow = popupRef?.get() ?: (LayoutInflater.from(fragmentActivity).inflate(R.layout.webview_loading_dialog, parentView, false)
                            .let { view ->
                                PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    setBackgroundDrawable(ColorDrawable(0))
                                    val destroyObserver = LoadingDestroyObserver(this@LoadingProtocol)
                                    fragmentActivity.lifecycle.addObserver(destroyObserver)
                                    setOnDismissListener { fragmentActivity.lifecycle.removeObserver(destroyObserver) }
                                    popupRef = WeakReference(this)
                                }
                            })
                    popupWindow.contentView.findViewById<TextView>(R.id.tv_content)!!.text = data.title
                    if (!popupWindow.isShowing) {
                        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0)
                    }
                    // Installed after showing so back dismisses the popup through
                    // LoadingKeyListener.
                    webView?.setOnKeyListener(LoadingKeyListener(this@LoadingProtocol))
                }
            }
            evaluateJavascript(WebViewResult(handlerCode, ResponseMeta(params = data)))
        }
    }

    class LoadingData : UnProguard {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("mask")
        var mask: Boolean = false
    }

    class LoadingFragment(private val data: LoadingData? = null) : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // Without data, as when the fragment manager recreates the fragment through the no-arg
            // constructor, the fragment dismisses itself and shows no view.
            data?.also {
                val dialogView = inflater.inflate(R.layout.webview_loading_dialog, container, false)
                dialogView.findViewById<TextView>(R.id.tv_content)!!.text = it.title
                isCancelable = false
                dialog?.setCanceledOnTouchOutside(false)
                return dialogView
            } ?: dismissAllowingStateLoss()
            return null
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                // dimAmount 0 keeps the content behind the masked dialog undimmed, and the
                // transparent window background leaves only the inflated layout visible.
                attributes = attributes.apply { dimAmount = 0f }
            }
        }
    }
}
