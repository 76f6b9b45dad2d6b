/*
 * Turns the result of a camera permission request into either a video capture intent or a denial.
 * On denial it shows a dialog and reports three nulls. On grant it builds an intent that asks for
 * high quality, sets a length cap from the chooser parameters, adds optional front-camera hints
 * and targets a new output file. It then hands the intent, the file path and its URI to the
 * callback.
 */
package com.renvozo.webview.listener

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.MediaFileManager
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.fragment.PermissionDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.protocol.video.ChooseVideoProtocol.VideoChooserParams
import com.renvozo.webview.utils.WebViewFileUtils
import java.io.File

class VideoPermissionCallback(
    private val activity: FragmentActivity,
    private val webView: CommonWebView,
    private val chooserParams: VideoChooserParams,
    val callback: (Intent?, String?, Uri?) -> Unit
) : RequestPermissionDialogFragment.OnPermissionResultListener {

    override fun onRequestPermissionsResult(permissions: List<PermissionBean>, grantResults: IntArray) {
        // Only the first grant result counts, and an empty array is treated as denied.
        val permissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) {
            val permissionFragmentManager = activity.supportFragmentManager
            val permissionDeniedFragment = PermissionDialogFragment(0)
            permissionDeniedFragment.show(permissionFragmentManager, "PermissionDeniedFragment")
            // All three values are null on denial, so a null intent is how the caller can tell
            // denial from success.
            callback.invoke(null, null, null)
            return
        }
        // The quality and duration extras are requests to the camera app, which may honour or
        // ignore them.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // 视频质量 ， 0：低质量  1：高质量
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // 限制可拍摄时长 单位：秒
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, chooserParams.maxDuration.toInt())
        // Front-camera hints go under several keys, and an app reads whichever it recognises.
        if (chooserParams.getFrontCamera()) {
            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("camerafacing", "front")
            intent.putExtra("previous_mode", "front")
        }
        // The plain path is kept as well as its URI, and both are returned, so the caller can
        // locate the recorded file.
        val filePath = MediaFileManager.createVideoPath(webView)
        val fileUri = WebViewFileUtils.getFileUri(webView, File(filePath))
        // The camera app writes the video to this URI, and the grant flags give it read and write
        // access there.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        callback.invoke(intent, filePath, fileUri)
    }

}
