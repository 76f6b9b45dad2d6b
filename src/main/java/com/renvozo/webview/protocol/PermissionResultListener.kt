/*
 * Finishes queued image-save requests held in a MediaSaveState once the storage permission request
 * returns. On a grant, every queued callback gets the result at once. On a denial, a permission
 * dialog is shown first, and the callbacks are called from that dialog's closure. In both paths
 * pending is reset and the queue is emptied after dispatch.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.core.MediaSaveState
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.fragment.PermissionDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment

class PermissionResultListener(
    private val holder: MediaSaveState,
    private val activity: Activity
) : RequestPermissionDialogFragment.OnPermissionResultListener {
    override fun onRequestPermissionsResult(
        permissions: List<PermissionBean>,
        grantResults: IntArray
    ) {
        val callbacks = holder.imageCallbacks
        // Only the first grant result is checked, and an empty array counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            holder.pending = false
            callbacks.forEach {
                it.onRequestPermissionsResult(permissions, grantResults)
            }
            // Clearing after dispatch stops a queued callback from being called twice. Together
            // with pending=false, it lets a fresh request start a new queue.
            callbacks.clear()
        } else {
            // Until the dialog runs this closure, pending stays true and the callbacks keep
            // waiting. The cast below requires activity to be a FragmentActivity.
            PermissionDialogFragment(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                holder.pending = false
                holder.imageCallbacks.forEach { callback ->
                    callback.onRequestPermissionsResult(permissions, grantResults)
                }
                holder.imageCallbacks.clear()
            }.show(
                (activity as FragmentActivity).supportFragmentManager,
                "PermissionDeniedFragment"
            )
        }
    }
}
