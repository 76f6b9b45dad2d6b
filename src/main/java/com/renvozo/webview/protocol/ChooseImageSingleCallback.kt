/*
 * Single-image counterpart of the list callback. A camera intent is launched through an
 * ActivityResultFragment, and a picked URI is passed to ChooseImageProtocol.onResult as RESULT_OK.
 * When both are null, the page gets a 403 "not support" reply with an empty tempFiles list.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.ActivityResultFragment

class ChooseImageSingleCallback(
    private val protocol: ChooseImageProtocol,
    private val activity: FragmentActivity
) : (Intent?, Uri?) -> Unit {

    override fun invoke(cameraIntent: Intent?, uri: Uri?) {
        // cameraUri is overwritten on every call before branching, including with null when no URI
        // is passed.
        protocol.cameraUri = uri
        if (cameraIntent != null) {
            ActivityResultFragment(cameraIntent, protocol)
                .addToActivity(activity)
        } else if (uri != null) {
            val intent = Intent()
            // A single result travels in Intent.data, whereas the list callback uses ClipData.
            intent.data = uri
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
