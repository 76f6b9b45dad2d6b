package com.renvozo.webview.listener

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.ShareEntity

/**
 * Implementations must call back to finish a share. The default shows the share sheet
 * (share/ShowShareUi.kt).
 */
interface ShareHandler {

    /**
     * 展示分享窗口
     * @param callback 分享回调
     */
    fun share(
        activity: FragmentActivity,
        commonWebView: CommonWebView,
        shareEntity: ShareEntity,
        channels: List<String>,
        callback: (Int, String?, String?) -> Unit
    )


    /**
     * 主动上报分享错误码
     * @param callback 接收错误码 code 与文案 msg
     */
    fun reportShareError(activity: FragmentActivity, channel: String, callback: (Int, String) -> Unit): Unit?

}
