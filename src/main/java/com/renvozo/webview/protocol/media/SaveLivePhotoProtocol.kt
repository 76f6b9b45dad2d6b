/*
 * Handles the page's request to save a live photo by parsing its JSON parameters and answering
 * through evaluateJavascript. The parameter callback stores the request in savedParams and then
 * replies with an error code. The download listener methods reuse those stored parameters.
 * onComplete resolves the downloaded file into a media result on a background thread, and onError
 * forwards the download failure to the page.
 */
package com.renvozo.webview.protocol.media

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.DownloadJobListener
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.utils.UnProguard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SaveLivePhotoProtocol(activity: Activity, webView: CommonWebView, uri: Uri) : BaseCommandScript(activity, webView, uri), DownloadJobListener {
    /**
     * The parameter callback sets this, and the download callbacks read it. onComplete
     * dereferences it with !!, so the callback must have run before a download completes.
     */
    private var savedParams: RequestParams? = null

    override fun execute(): Boolean {
        // Parameters arrive asynchronously, so the reply is sent from SaveLivePhotoCallback, not
        // from here.
        requestParams1<RequestParams>(SaveLivePhotoCallback())
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun onProgress(percent: Int, done: Long, size: Long) {}

    override fun onComplete(progress: Long, filePath: String, time: Long, status: Int) {
        val params = this.savedParams!!
        val webView = this.webView ?: return
        val cxt = webView.context.applicationContext
        // File resolution runs on the IO dispatcher inside the web view's scope instead of on the
        // calling thread.
        webView.getViewScope().launch(Dispatchers.IO) {
            val result = appCommandScriptListener.resolveMediaResult(cxt!!, filePath, params.coverFrame)
            result.setParams(params)
            // A result code of 0 is reported to the page as success true, and any other code as
            // false.
            val isSucceed = result.code == 0
            evaluateJavascript(result, hashMapOf("success" to isSucceed))
        }
    }

    override fun onError(status: Int, subCode: Int, headerSize: Long, time: Long, message: String) {
        // The download status and message become the response code and text, paired with whatever
        // parameters were stored.
        val result = ResponseMeta(savedParams, status, message)
        evaluateJavascript(result)
    }

    // Downloads the live photo video; the result arrives through the download listener callbacks.
    private suspend fun downloadLivePhoto(params: RequestParams) {
        MTWebViewDownloadManager.enqueueDownload(params.src, "video/mp4", false, 60 * 60 * 1000L, true, this)
    }

    private inner class SaveLivePhotoCallback : BaseCommandScript.JsonParamCallback<RequestParams>(RequestParams::class.java) {

        override fun onReceiveValue(model: RequestParams) {
            val webView = this@SaveLivePhotoProtocol.webView ?: return
            this@SaveLivePhotoProtocol.savedParams = model
            // An empty src is rejected with 422. savedParams has already been overwritten with
            // this request by then.
            if (model.src.isEmpty()) {
                val resultData = ResponseMeta(model, 422, "Invalid Parameter Value.")
                this@SaveLivePhotoProtocol.evaluateJavascript(resultData)
                return
            }

            // Every non-empty src reaches this point and is answered with 403 after the chooser
            // cache is cleared.
            appCommandScriptListener.clearChooserCache(webView.context)
            val resultData = ResponseMeta(model, 403, "Not support live photo.")
            this@SaveLivePhotoProtocol.evaluateJavascript(resultData)
        }

    }

    class RequestParams : UnProguard {
        var coverFrame = 0
        var src: String = ""
    }
}
