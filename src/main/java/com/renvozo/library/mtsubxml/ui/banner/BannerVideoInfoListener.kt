/*
 * Turns MediaPlayer's rendering-start event into one onRenderingStart call on the player's
 * callback, delivered on the main thread. The rendering flag is set before dispatch, so repeated
 * events do nothing while it stays true. Returning false leaves every info event marked as
 * unhandled.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.media.MediaPlayer
import android.os.Looper

/**
 * 首帧渲染回调。
 */
internal class BannerVideoInfoListener(
    val player: SystemBannerVideoPlayer,
) : MediaPlayer.OnInfoListener {

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (!player.rendering && !player.released) {
                player.rendering = true
                val onRenderingStart = { player.callback.onRenderingStart() }
                // 播放器未释放时才执行，并切到主线程
                val task = { if (!player.released) onRenderingStart() }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    task()
                } else {
                    player.mainHandler.post { task() }
                }
            }
        }
        return false
    }
}
