/*
 * Passes the end of playback on to the player's callback on the main thread. When the player is
 * already released, it returns before any task is posted, and the posted task checks again in case
 * a release happened in between.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.media.MediaPlayer
import android.os.Looper

/**
 * 轮播视频播放结束回调。
 */
internal class BannerVideoCompletionListener(
    val player: SystemBannerVideoPlayer,
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        if (player.released) return
        val onCompleted = { player.callback.onCompletion() }
        // 播放器未释放时才执行，并切到主线程
        val task = { if (!player.released) onCompleted() }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            player.mainHandler.post { task() }
        }
    }
}
