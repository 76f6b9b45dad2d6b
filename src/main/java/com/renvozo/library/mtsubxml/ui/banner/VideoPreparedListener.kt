/*
 * Marks the owning player prepared when MediaPlayer finishes preparing. It stores the video size,
 * recomputes the center-crop transform, and then notifies the callback on the main thread unless
 * the player was released.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.media.MediaPlayer

internal class VideoPreparedListener(val owner: SystemBannerVideoPlayer) :
    MediaPlayer.OnPreparedListener {

    override fun onPrepared(mp: MediaPlayer) {
        if (owner.released) return
        owner.preparing = false
        owner.prepared = true
        owner.videoWidth = mp.videoWidth
        owner.videoHeight = mp.videoHeight
        owner.updateTransform()
        owner.runOnMainThread {
            if (owner.released) return@runOnMainThread
            owner.callback.onPrepared()
        }
    }
}
