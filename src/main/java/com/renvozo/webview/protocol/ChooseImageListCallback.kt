/*
 * Receives the outcome of a multi-image pick for ChooseImageProtocol and routes it one of three
 * ways. A camera intent is launched through an ActivityResultFragment that reports back to the
 * protocol. A URI list is packed into an Intent's ClipData and handed to onResult as RESULT_OK.
 * When both are null, the page gets a 403 "not support" reply with an empty tempFiles list.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.ActivityResultFragment

class ChooseImageListCallback(
    private val protocol: ChooseImageProtocol,
    private val activity: FragmentActivity
) : (Intent?, List<Uri>?) -> Unit {
    override fun invoke(cameraIntent: Intent?, result: List<Uri>?) {
        if (cameraIntent != null) {
            ActivityResultFragment(cameraIntent, protocol)
                .addToActivity(activity)
        } else if (result != null) {
            val intent = Intent()
            var clipData: ClipData? = null
            result.forEachIndexed { index, uri ->
                if (index == 0) {
                    clipData = ClipData("", arrayOf("image/*"), ClipData.Item(uri))
                } else {
                    clipData?.addItem(ClipData.Item(uri))
                }
            }
            intent.clipData = clipData
            protocol.onResult(intent, Activity.RESULT_OK)
        } else {
            val requestData = protocol.requestData
            protocol.evaluateJavascript(
                WebViewResult(
                    protocol.handlerCode,
                    ResponseMeta(requestData, 403, "not support"),
                    mapOf("tempFiles" to emptyList<Any>())
                )
            )
        }
    }
}
