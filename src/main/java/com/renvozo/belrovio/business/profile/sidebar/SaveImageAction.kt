/*
 * Gates saving an image on storage permission for Android versions that need it. An instance built
 * with a permission handler takes the image URL. On API 28 and lower, it asks for write-storage
 * permission and hands the URL to a second instance built without a handler. That second instance
 * receives the permission result and either saves the image or shows the failure toast. On newer
 * versions, the URL goes straight to the save callback.
 */
package com.renvozo.belrovio.business.profile.sidebar

import android.os.Build
import com.renvozo.belrovio.foundation.permission.PermissionRequest
import com.renvozo.belrovio.foundation.permission.PermissionRequestHandler
import com.renvozo.belrovio.foundation.permission.PermissionResult
import app.toast.ToastHelper

internal class SaveImageAction private constructor(
    private val onPrepared: (String) -> Unit,
    private val returnedUrl: String? = null,
    private val failureMessage: String,
    private val permissionRequestHandler: PermissionRequestHandler? = null
) : (Any) -> Unit {

    constructor(onPrepared: (String) -> Unit, returnedUrl: String, failureMessage: String) : this(
        onPrepared = onPrepared,
        returnedUrl = returnedUrl,
        failureMessage = failureMessage,
        permissionRequestHandler = null
    )

    constructor(permissionRequestHandler: PermissionRequestHandler, savePreparedImage: (String) -> Unit, failureMessage: String) : this(
        onPrepared = savePreparedImage,
        returnedUrl = null,
        failureMessage = failureMessage,
        permissionRequestHandler = permissionRequestHandler
    )

    /**
     * The input type depends on the instance's role: a PermissionResult for the handler-less
     * instance, a String URL otherwise. Any other type fails the cast and throws.
     */
    override fun invoke(input: Any) {
        // Without a permission handler this instance receives the permission result.
        if (permissionRequestHandler == null) {
            val receiver = input as PermissionResult
            when (receiver) {
                // The constructor used for this role always sets returnedUrl, so the non-null
                // assertion holds.
                PermissionResult.Granted -> onPrepared(returnedUrl!!)
                is PermissionResult.Denied,
                is PermissionResult.Unavailable -> ToastHelper.show(failureMessage)
            }
        } else {
            val receiver = input as String
            // Android 9 and lower need the storage write permission before saving.
            if (Build.VERSION.SDK_INT <= 28) {
                permissionRequestHandler.handle(
                    PermissionRequest(listOf("android.permission.WRITE_EXTERNAL_STORAGE"), onResult = SaveImageAction(onPrepared, receiver, failureMessage))
                )
            } else {
                onPrepared(receiver)
            }
        }
    }
}
