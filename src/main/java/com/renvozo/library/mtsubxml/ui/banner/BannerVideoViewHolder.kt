/*
 * Plays a banner's video through SystemBannerVideoPlayer on a TextureView inside a banner holder.
 * bindItemData shows the cover, then creates a player for the trimmed video URI unless a live
 * player already has that URI. startTask and stopTask start playback, or pause and rewind it, and
 * the player answers through onPrepared, onRenderingStart, onCompletion and onError. When the
 * first frame renders, the cover hides and a timer starts. On completion, scheduleLoopComplete
 * either tells the adapter at once or replays the video until VIDEO_MIN_DISPLAY_TIME_MS has
 * passed. Any start or playback failure marks the banner unavailable and falls back to the base
 * class task.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import kotlin.text.trim
import app.logging.MtssLog

/**
 * 承载系统视频播放器的 item。
 */
internal class BannerVideoViewHolder(
    private val banner: BannerAdapter,
    view: View,
    itemWidth: Int,
    itemHeight: Int,
    rv: RecyclerView?,
    itemSpacing: Int,
) : LanveBexBannerViewHolder(
    banner,
    view,
    itemWidth,
    itemHeight,
    rv,
    itemSpacing
) {

    companion object {
        private const val TAG = "LanveBexBannerVideoHolder"
        /**
         * The shortest time, in milliseconds, that a video stays on screen after its first frame
         * before the loop may move on.
         */
        private const val VIDEO_MIN_DISPLAY_TIME_MS = 5000L
    }

    val textureView: TextureView =
        itemView.findViewById(R.id.talnenix_vip__ttv_banner_video_show)
    var player: SystemBannerVideoPlayer? = null
    /**
     * The URI of the current player. It becomes null whenever releasePlayer runs.
     */
    var currentVideoUri: String? = null
    /**
     * Only onRenderingStart sets this to true, so startTask checks the minimum display time only
     * after a frame has shown.
     */
    var shouldPlay = false
    var hasVideoUri = false
    var loopPending = false
    var loopStartTime = 0L
    /**
     * True when there is no usable video URI or playback failed. startTask then behaves like the
     * base holder.
     */
    var bannerUnavailable = false
    val handler = Handler(Looper.getMainLooper())
    val loopRunnable = Runnable { completeLoop("minDisplayTime") }

    init {
        initLayoutParams(itemHeight)
    }

    override fun bindItemData() {
        MtssLog.info(TAG, "bindViewHolderToWindow,bindTagData(${itemView?.getTag(R.id.talnenix_vip__item_data_tag) as? LanveBexBanner})")
        val banner = (itemView?.getTag(R.id.talnenix_vip__item_data_tag) as? LanveBexBanner) ?: return
        // All per-banner playback state resets on every bind, before the URI is checked.
        bannerUnavailable = false
        shouldPlay = false
        loopStartTime = 0L
        cancelDelayedLoop()

        bindCover(banner.coverUri, banner.pageCover)
        // A URI made only of whitespace counts as missing.
        val videoUri = banner.videoUri?.trim()?.takeIf { it.isNotEmpty() }
        hasVideoUri = !videoUri.isNullOrEmpty()
        if (videoUri.isNullOrEmpty()) {
            MtssLog.info(TAG, "skip video init, empty videoUri, bannerId=${banner.bannerId}")
            bannerUnavailable = true
            releasePlayer("emptyVideoUri")
            return
        }

        // Reattaching with the same URI keeps the live player, so preparation does not start over.
        if (currentVideoUri == videoUri && player?.released == false) {
            return
        }

        releasePlayer("rebindVideoUri")
        currentVideoUri = videoUri
        val player = SystemBannerVideoPlayer(textureView, this)
        this.player = player
        player.released = false
        player.videoPath = videoUri
        // The texture may already be available, and then no availability callback follows, so
        // preparation starts here directly.
        textureView.surfaceTextureListener = player
        if (textureView.isAvailable) {
            textureView.surfaceTexture?.let { player.preparePlayer(it) }
        }
    }

    override fun closeLoading() {
        // The loading state stays visible while the player is still preparing.
        if (player?.preparing == true) return
        super.closeLoading()
    }

    override fun pauseTask(activityHidden: Boolean) {
        MtssLog.info(TAG, "pauseTask")
        // The task and any pending loop timer always stop here. The player pauses only when
        // activityHidden is true, so a video that is still visible keeps playing.
        taskRunning.set(false)
        cancelDelayedLoop()
        if (activityHidden) player?.pause()
    }

    override fun startTask() {
        MtssLog.info(TAG, "startTask")
        if (bannerUnavailable) {
            super.startTask()
            return
        }

        cancelDelayedLoop()
        taskRunning.set(true)
        // startPlayback is skipped while the player is preparing.
        if (player == null || player?.preparing != true) {
            startPlayback("startTask")
        }
        // For example, a start 6000 ms after the first frame completes the loop right away, while
        // a start after 2000 ms waits 3000 ms more.
        if (banner.isLoopEnabled() && shouldPlay) {
            scheduleLoopComplete("startTask")
        }
    }

    override fun stopTask() {
        MtssLog.info(TAG, "stopTask")
        taskRunning.set(false)
        shouldPlay = false
        loopStartTime = 0L
        cancelDelayedLoop()
        // Rewinding means the next start plays from the beginning.
        player?.pause()
        player?.rewind()
    }

    override fun unbindFromWindow() {
        super.unbindFromWindow()
        MtssLog.info(TAG, "unbindViewHolderFromWindow")
        taskRunning.set(false)
        shouldPlay = false
        hasVideoUri = false
        loopStartTime = 0L
        cancelDelayedLoop()
        releasePlayer("unbindViewHolderFromWindow")
    }

    fun releasePlayer(from: String) {
        // player and currentVideoUri are cleared even when release throws.
        val player = player
        if (player == null) {
            currentVideoUri = null
            return
        }
        try {
            player.release()
        } catch (e: Throwable) {
            MtssLog.error(TAG, e, "release video failed in %s", from)
        } finally {
            this.player = null
            currentVideoUri = null
        }
    }

    fun cancelDelayedLoop() {
        if (loopPending) MtssLog.info(TAG, "cancel delayed banner loop complete")
        loopPending = false
        handler.removeCallbacks(loopRunnable)
    }

    /**
     * 通知适配器当前视频循环完成。
     */
    fun completeLoop(reason: String) {
        // getAndSet lets only one completion through per running task. A later timer or completion
        // finds the flag false and returns.
        handler.removeCallbacks(loopRunnable)
        loopPending = false
        if (!banner.isLoopEnabled()) return
        if (!taskRunning.getAndSet(false)) return
        MtssLog.info(TAG, "complete banner loop from $reason")
        banner.onHolderLoopComplete(this)
    }

    fun onVideoStartFailed(from: String, e: Throwable) {
        MtssLog.error(TAG, e, "start video failed in %s, fallback to static banner", from)
        bannerUnavailable = true
        shouldPlay = false
        loopStartTime = 0L
        // Captured before the reset so the fallback below can tell whether this holder's task was
        // running.
        val wasRunning = taskRunning.getAndSet(false)
        cancelDelayedLoop()
        releasePlayer(from)
        closeLoading()

        // Falls back to the base task when this holder's task was running.
        if (banner.isLoopEnabled() && wasRunning) {
            super.startTask()
        }
    }

    fun scheduleLoopComplete(reason: String) {
        if (!banner.isLoopEnabled() || !taskRunning.get()) return

        // Example: if the first frame showed 2000 ms ago, elapsed is 2000 and delayMs is 3000. At
        // 6000 ms, delayMs is 0 and the loop completes at once.
        val elapsed = if (loopStartTime > 0L) {
            (SystemClock.elapsedRealtime() - loopStartTime).coerceAtLeast(0L)
        } else {
            0L
        }
        // 未记录开始时间时不再等待最短展示时长
        val delayMs = if (loopStartTime > 0L) {
            (VIDEO_MIN_DISPLAY_TIME_MS - elapsed).coerceAtLeast(0L)
        } else {
            0L
        }
        if (delayMs <= 0L) {
            completeLoop(reason)
        } else {
            MtssLog.info(TAG, "delay banner loop complete from $reason, delayMs($delayMs)")
            loopPending = true
            // Removing first keeps at most one pending loopRunnable.
            handler.removeCallbacks(loopRunnable)
            handler.postDelayed(loopRunnable, delayMs)
            player?.rewind()
            // The video replays from the start while the timer runs, so the banner does not freeze
            // on its last frame.
            startPlayback("restartBeforeMinDisplay")
        }
    }

    fun startPlayback(from: String) {
        try {
            player?.apply {
                playWhenReady = true
                // Without a MediaPlayer nothing starts. When it is not prepared yet, only
                // playWhenReady is set, and onPrepared starts playback later.
                val mediaPlayer = mediaPlayer ?: return
                if (prepared) {
                    try {
                        mediaPlayer.start()
                    } catch (e: Throwable) {
                        // Errors from start go to the player's reportError, not to the fallback
                        // catches below.
                        reportError(e)
                    }
                }
            }
        } catch (e: UnsatisfiedLinkError) {
            onVideoStartFailed(from, e)
        } catch (e: Throwable) {
            onVideoStartFailed(from, e)
        }
    }

    // The player's callbacks, delivered on the main thread.
    fun onPrepareStart() {
        MtssLog.info(TAG, "onPrepareStart")
    }

    fun onPrepared() {
        MtssLog.info(TAG, "onPrepared")
        closeLoading()
        // Playback starts here only if startPlayback already asked for it before preparation
        // ended.
        if (player?.playWhenReady == true) startPlayback("onPrepared")
    }

    fun onRenderingStart() {
        MtssLog.info(TAG, "onRenderingStart")
        // The first frame is on the texture: the cover gives way and the minimum display time starts.
        shouldPlay = true
        loopStartTime = SystemClock.elapsedRealtime()
        coverShowView.visibility = View.INVISIBLE
    }

    fun onCompletion() {
        MtssLog.info(TAG, "onCompletion")
        // Each completion either ends the loop or replays the video until the minimum display time
        // has passed.
        scheduleLoopComplete("completion")
    }

    fun onError(e: Throwable) {
        // A playback error takes the same fallback path as a failed start.
        onVideoStartFailed("playback", e)
    }
}
