/*
 * Mutable holder for a pending flag and queued image and video permission callbacks; it has no
 * synchronization of its own.
 */
package com.renvozo.webview.core

import com.renvozo.webview.protocol.SaveImageProtocol
import com.renvozo.webview.protocol.video.SaveVideoProtocol

class MediaSaveState {
    var pending = false
    val imageCallbacks = ArrayList<SaveImageProtocol.PermissionResultHandler>()
    val videoCallbacks = ArrayList<SaveVideoProtocol.PermissionCallback>()
}
