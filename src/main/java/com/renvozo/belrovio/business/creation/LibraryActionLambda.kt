/*
 * Delivers the result of a video choice back to a web page. The first argument is the video
 * chooser protocol and the second is the hosting activity. If an intent arrives, the protocol
 * records the origin and camera URIs and a fragment built from the intent is added to the
 * activity. Otherwise, a camera file or an origin URI is reported as RESULT_OK, and if neither
 * exists the page gets a 403 reply with an empty file list.
 */
package com.renvozo.belrovio.business.creation

import android.net.Uri
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.video.ChooseVideoProtocol
import java.io.File

/**
 * Kind 1 is the web page's camera result for a video choice. The other kind was a creation
 * library's footer (a `CreationLibraryUiState.footerContent` that no file holds); nothing builds it.
 */
class LibraryActionLambda(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : (android.content.Intent?, String?, Uri?) -> Unit {
    override fun invoke(intent: android.content.Intent?, cameraPath: String?, originUri: Uri?) {
        val protocol = first as ChooseVideoProtocol
        if (intent != null) {
            protocol.originalUri = originUri
            // An empty camera path leaves cameraUri as it was.
            if (!cameraPath.isNullOrEmpty()) {
                protocol.cameraUri = Uri.fromFile(File(cameraPath))
            }
            ActivityResultFragment(intent, protocol).addToActivity(second as androidx.fragment.app.FragmentActivity)
            return
        }

        when {
            // A camera path takes priority over originUri when both are present.
            !cameraPath.isNullOrEmpty() -> protocol.onResult(
                android.content.Intent().apply { data = Uri.fromFile(File(cameraPath)) },
                android.app.Activity.RESULT_OK
            )
            originUri != null -> protocol.onResult(
                android.content.Intent().apply { data = originUri },
                android.app.Activity.RESULT_OK
            )
            else -> protocol.evaluateJavascript(
                WebViewResult(
                    protocol.handlerCode,
                    ResponseMeta(protocol.videoChooserParams, 403, "not support"),
                    mapOf("tempFiles" to emptyList<String>())
                )
            )
        }
    }
}
