/*
 * Gives a fallback for the web view command callbacks of CommandScriptListener. Each override here
 * only logs a warning under the tag TalneNixWeb, then returns a neutral value where one is needed.
 * Subclasses extend it and override just the commands they support; the rest fall through to these
 * stubs.
 */
package talnenix.webview

import android.content.Context
import android.util.Log
import app.logging.MtssLog
import com.renvozo.webview.listener.CommandScriptListener
import com.renvozo.webview.mtscript.ProxyResponseHolder

/**
 * Abstract, so it is only used through subclasses, which may override any of these defaults.
 */
abstract class DefaultWebViewListener : CommandScriptListener {
    override fun onWebViewBouncesEnableChanged(context: Context, enable: Boolean) {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support bounce!")
    }

    override fun onWebViewShare(
        context: Context,
        channel: String,
        param: String,
        title: String,
        description: String,
        listener: CommandScriptListener.ShareListener
    ) {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "share not supported!")
    }

    override fun onWebViewSharePhoto(
        context: Context,
        channel: String,
        filePath: String,
        scene: Int,
        shareListener: CommandScriptListener.ShareListener
    ) {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "share p not supported!")
    }

    override fun onWebViewLoadingStateChanged(context: Context, loading: Boolean) {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support loading state change !")
    }

    /**
     * Returns false to report that the camera request was not handled.
     */
    override fun onOpenCamera(context: Context, callback: String): Boolean {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support opencamera !")
        return false
    }

    /**
     * Returns false to report that the album request was not handled.
     */
    override fun onOpenAlbum(context: Context, callback: String): Boolean {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support open album !")
        return false
    }

    override fun onDownloadFile(
        context: Context,
        imageUrl: String,
        callback: String,
        listener: CommandScriptListener.PhotoShareListener
    ) {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support download file")
        // onDismiss is still called so the caller's share flow finishes instead of waiting
        // forever.
        listener.onDismiss()
    }

    override fun onDoHttpPostSyncRequest(
        context: Context,
        url: String,
        header: HashMap<String, String>?,
        postData: HashMap<String, String>?,
        holder: ProxyResponseHolder?
    ): String {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support post sync request")
        // An empty string is the response body returned for an unsupported POST.
        return ""
    }

    override fun onDoHttpGetSyncRequest(
        context: Context,
        url: String,
        header: HashMap<String, String>?,
        holder: ProxyResponseHolder?
    ): String {
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not support get sync request")
        // An empty string is the response body returned for an unsupported GET.
        return ""
    }

    override fun onWebViewLogEvent(
        context: Context,
        eventId: String,
        eventMap: HashMap<String, String>
    ) {
        // The event is dropped after logging; eventMap is ignored.
        MtssLog.log(Log.WARN, "TalneNixWeb", null, "not supported: old event $eventId")
    }
}
