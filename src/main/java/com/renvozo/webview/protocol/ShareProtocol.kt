/*
 * Handles a share command from the page by reading a ShareEntity from the request parameters. The
 * entity is stored on the web view only when its chosen kind has matching content, and the entity
 * is then sent back to the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript

class ShareProtocol(activity: Activity?, webView: CommonWebView?, uri: Uri?) :
    BaseCommandScript(activity, webView, uri) {

    override fun isNeedProcessInterval(): Boolean = false

    override fun execute(): Boolean {
        requestParams1(object : JsonParamCallback<ShareEntity>(ShareEntity::class.java) {
            override fun onReceiveValue(model: ShareEntity) {
                // Without a web view the callback returns early, and no reply reaches the page.
                val webView = webView ?: return

                // Checks run in order, so an entity that reports several kinds is judged only by
                // the first match; an empty image list, link or video path clears the stored
                // entity.
                when {
                    model.isShareImage() -> { // 分享图片
                        if (model.images.isEmpty()) {
                            webView.setShareEntity(null)
                        } else {
                            webView.setShareEntity(model)
                        }
                    }
                    model.isShareH5() -> { // 分享链接
                        if (model.link.isEmpty()) {
                            webView.setShareEntity(null)
                        } else {
                            webView.setShareEntity(model)
                        }
                    }
                    model.isShareVideo() -> { // 分享视频
                        if (model.videoPath.isEmpty()) {
                            webView.setShareEntity(null)
                        } else {
                            webView.setShareEntity(model)
                        }
                    }
                    else -> { // 不分享
                        webView.setShareEntity(null)
                    }
                }

                // The reply is sent even when the entity was cleared, and carries the parsed model
                // with code 0 and an empty message.
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        ResponseMeta(model, 0, "")
                    )
                )
            }
        })
        return true
    }
}
