/*
 * Turns the result of a camera permission request into either an image capture intent or a denial.
 * On denial it shows a dialog and passes nulls to the callback. On grant it builds a capture
 * intent that writes to a new file URI and passes the intent and that URI to the callback.
 * Launching the intent and reading the photo are left to whoever supplied the callback.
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
import com.renvozo.webview.protocol.ChooseImageParams
import com.renvozo.webview.utils.WebViewFileUtils
import java.io.File

class ImagePermissionCallback(
    private val activity: FragmentActivity,
    private val commonWebView: CommonWebView,
    private val chooseImageParams: ChooseImageParams,
    private val block: (Intent?, Uri?) -> Unit
) : RequestPermissionDialogFragment.OnPermissionResultListener {

    override fun onRequestPermissionsResult(permissions: List<PermissionBean>, grantResults: IntArray) {
        // Only the first grant result is checked, and an empty array counts as denied.
        val permissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) {
            val permissionFragmentManager = activity.supportFragmentManager
            val permissionDeniedFragment = PermissionDialogFragment(0)
            permissionDeniedFragment.show(permissionFragmentManager, "PermissionDeniedFragment")
            // The callback still runs, with both arguments null, so the caller hears back even on
            // denial.
            block.invoke(null, null)
            return
        }
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imagePath = MediaFileManager.createImagePath(commonWebView, "jpg")
        val photoUri = WebViewFileUtils.getFileUri(commonWebView, File(imagePath))
        // Front-camera hints are set under several keys. A camera app reads the ones it knows and
        // ignores the rest.
        if (chooseImageParams.getFrontCamera()) {
            captureIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true)
            captureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
            captureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
            captureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            captureIntent.putExtra("camerafacing", "front")
            captureIntent.putExtra("previous_mode", "front")
        }
        // The camera app writes the photo to this URI instead of returning it in the result. The
        // grant flags let it read and write there.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The same URI is passed back so the photo can be found after the capture activity
        // returns.
        block.invoke(captureIntent, photoUri)
    }

}
