/*
 * Forwards every window callback to an optional VipWindowCallback, while holding the hosting
 * Activity only through a WeakReference. Each method calls the same method on delegate when it is
 * present and otherwise does nothing, with a few exceptions. onClose also finishes the referenced
 * activity if it has not been collected. When delegate is null, onProductClick and onPayConfirm
 * complete or close the passed callback themselves, and onInterceptBizCode returns false.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.ProductClickCallback
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.TalneNixWindowHelper.SimpleCallback
import com.renvozo.library.mtsubxml.VipWindowCallback
import com.renvozo.library.mtsubxml.TalneNixWindowHelper.VipWindowMarker
import api.model.ErrorData
import api.model.PayResultData
import api.model.ProductListData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The weak reference keeps this wrapper from holding the activity alive; once the activity is
 * collected, onClose skips finish.
 */
class WeakActivityDelegate(
    private val activityRef: WeakReference<Activity>,
    private val delegate: VipWindowCallback?
) : TalneNixWindowHelper.VipWindowCallback {
    override fun onWindowOpen(activity: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {
        delegate?.onWindowOpen(activity, pointArgs)
    }

    override fun onPageLoading() {
        delegate?.onPageLoading()
    }

    override fun onPageLoaded() {
        delegate?.onPageLoaded()
    }

    override fun onDataUpdated(data: ProductListData.ListData) {
        delegate?.onDataUpdated(data)
    }

    override fun onActivityResult(activity: Activity, resultCode: Int) {
        delegate?.onActivityResult(activity, resultCode)
    }

    override fun onActivityCreated(activity: Activity) {
        delegate?.onActivityCreated(activity)
    }

    override fun onError(error: ErrorData) {
        delegate?.onError(error)
    }

    override fun onCancel() {
        delegate?.onCancel()
    }

    override fun onActivityAttached(activity: Activity) {
        delegate?.onActivityAttached(activity)
    }

    override fun onDismiss() {
        delegate?.onDismiss()
    }

    override fun onPurchaseSuccess(data: ProductListData.ListData) {
        delegate?.onPurchaseSuccess(data)
    }

    override fun onRetry() {
        delegate?.onRetry()
    }

    override fun onProductChanged(data: ProductListData.ListData) {
        delegate?.onProductChanged(data)
    }

    override fun onPointArgsSet(activity: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {
        delegate?.onPointArgsSet(activity, pointArgs)
    }

    override fun onOrderCreated(data: ProductListData.ListData) {
        delegate?.onOrderCreated(data)
    }

    override fun onClose() {
        // The delegate is notified before the activity is finished, so it runs while any
        // referenced activity is still unfinished.
        delegate?.onClose()
        activityRef.get()?.finish()
    }

    override fun onProductClick(
        position: Int,
        product: ProductListData.ListData,
        successCallback: ProductClickCallback
    ) {
        // Without a delegate the callback is completed at once, so the caller's flow is not left
        // waiting on a callback that nothing would invoke.
        if (delegate != null) {
            delegate.onProductClick(position, product, successCallback)
        } else {
            successCallback.onComplete()
        }
    }


    override fun onBackPressed() {
        delegate?.onBackPressed()
    }

    override fun onFragmentAttached(activity: FragmentActivity?) {
        delegate?.onFragmentAttached(activity)
    }

    /**
     * payResultData may be null and is forwarded as is.
     */
    override fun onPayResult(payResultData: PayResultData?, data: ProductListData.ListData) {
        delegate?.onPayResult(payResultData, data)
    }

    override fun onPayConfirm(
        data: ProductListData.ListData,
        simpleCallback: SimpleCallback
    ) {
        // With no delegate, the confirm step is answered by closing through the SimpleCallback
        // rather than left pending.
        if (delegate != null) {
            delegate.onPayConfirm(data, simpleCallback)
        } else {
            simpleCallback.onClose()
        }
    }

    override fun onMessage(message: String?) {
        delegate?.onMessage(message)
    }

    override fun onActivityDestroyed(activity: Activity) {
        delegate?.onActivityDestroyed(activity)
    }

    override fun onFinish() {
        delegate?.onFinish()
    }

    override fun onTransferData(
        oriTransferData: ConcurrentHashMap<String, String>,
        position: VipWindowMarker?
    ) {
        // The map and marker are passed through unchanged; this wrapper neither reads nor copies
        // them.
        delegate?.onTransferData(oriTransferData, position)
    }

    override fun onFragmentDetached(activity: FragmentActivity?) {
        delegate?.onFragmentDetached(activity)
    }

    override fun onSubscribeChanged(data: ProductListData.ListData, isSubscribed: Boolean) {
        delegate?.onSubscribeChanged(data, isSubscribed)
    }

    override fun onResume() {
        delegate?.onResume()
    }

    override fun onShowWithArgs(activity: FragmentActivity?, pointArgs: TalneNixWindowConfig.PointArgs) {
        delegate?.onShowWithArgs(activity, pointArgs)
    }

    override fun onInterceptBizCode(activity: FragmentActivity?, bizCode: String): Boolean {
        // A null delegate means no biz code is intercepted.
        return delegate?.onInterceptBizCode(activity, bizCode) ?: false
    }

    override fun onOpenUrl(activity: Activity, url: String) {
        delegate?.onOpenUrl(activity, url)
    }
}
