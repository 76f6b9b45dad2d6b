/*
 * Receives the storage permission outcome for the queued video saves held in MediaSaveState. On a
 * grant it clears the pending flag, passes the result to each queued callback in order, and
 * empties the queue. On a denial it shows a PermissionDialogFragment instead and leaves the queue
 * and the flag as they were.
 */
package com.renvozo.webview.protocol.video

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.foundation.lazy.m_2
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.core.MediaSaveState
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.fragment.PermissionDialogFragment
import com.renvozo.webview.fragment.RequestPermissionDialogFragment

class PermissionResultListener(
    private val callbackData: MediaSaveState,
    private val activity: FragmentActivity
) : RequestPermissionDialogFragment.OnPermissionResultListener {

    override fun onRequestPermissionsResult(
        permissions: List<PermissionBean>,
        grantResults: IntArray
    ) {
        val callbacks = callbackData.videoCallbacks
        // Only the first grant result decides, and an empty array counts as denied.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            PermissionDialogFragment(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                m_2(callbackData, 6, permissions, grantResults) as () -> Unit
            ).show(activity.supportFragmentManager, "PermissionDeniedFragment")
            return
        }

        callbackData.pending = false

        for (callback in callbacks) {
            callback.handlePermissionResult(permissions, grantResults)
        }

        callbacks.clear()
    }
}
