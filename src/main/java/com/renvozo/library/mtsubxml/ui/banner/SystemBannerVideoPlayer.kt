/*
 * Plays a banner video through MediaPlayer onto a TextureView and reports progress to a
 * BannerVideoViewHolder on the main thread. The player is built only when the surface texture is
 * available and videoPath is set. After that, the prepared, playWhenReady and rendering flags gate
 * a single rendering-start callback. Separate listener objects for prepare, completion, error,
 * info and size changes hold this instance and update its fields. Surface destruction and any
 * reported failure both go through release, which clears all state, and preparePlayer does nothing
 * while released is set.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import kotlin.math.max

internal class SystemBannerVideoPlayer(
    val textureView: TextureView,
    val callback: BannerVideoViewHolder,
) : TextureView.SurfaceTextureListener {

    val mainHandler = Handler(Looper.getMainLooper())
    val playerFactory: () -> MediaPlayer = { MediaPlayer() }
    var mediaPlayer: MediaPlayer? = null
    var surface: Surface? = null
    var videoPath: String? = null
    var preparing = false
    var prepared = false
    var playWhenReady = false
    var released = false
    var rendering = false
    var videoWidth = 0
    var videoHeight = 0

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, i: Int, i2: Int) {
        preparePlayer(surfaceTexture)
        updateTransform()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, i: Int, i2: Int) {
        updateTransform()
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        release()
        // Returning true lets TextureView release the surface texture itself, since the player has
        // already been released.
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // rendering is set on the first frame after prepare while playback is wanted, so
        // onRenderingStart fires once per prepare. The posted block checks released and
        // playWhenReady again because pause or release may run before it executes.
        if (prepared && playWhenReady && !rendering && !released) {
            rendering = true
            runOnMainThread {
                if (released || !playWhenReady) return@runOnMainThread
                callback.onRenderingStart()
            }
        }
    }

    /**
     * playWhenReady is cleared even before prepare finishes, so a later frame update will not
     * report a rendering start.
     */
    fun pause() {
        playWhenReady = false
        localCatching {
            if (prepared) {
                mediaPlayer?.apply {
                    if (isPlaying) {
                        pause()
                    }
                }
            }
        }
    }

    fun rewind() {
        localCatching {
            if (prepared) {
                mediaPlayer?.seekTo(0)
            }
        }
    }

    /**
     * Any throwable from the block goes to reportError, which releases the player.
     */
    private fun localCatching(block: () -> Unit) {
        try {
            block()
        } catch (t: Throwable) {
            reportError(t)
        }
    }

    /**
     * Runs the action inline on the main thread and otherwise posts it to the main looper, so
     * callbacks invoked through this method run on the main thread.
     */
    fun runOnMainThread(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post { action() }
        }
    }

    fun reportError(throwable: Throwable) {
        // Only the first error is reported: release sets released, so any later error returns
        // here.
        if (released) return
        release()
        runOnMainThread {
            callback.onError(throwable)
        }
    }

    fun preparePlayer(surfaceTexture: SurfaceTexture) {
        // Each instance builds at most one player. An existing player or a missing path stops
        // here.
        if (released || mediaPlayer != null) return
        val path = videoPath ?: return
        // Any earlier Surface is released before the new texture is wrapped.
        surface?.release()
        surface = Surface(surfaceTexture)
        val player = playerFactory()
        mediaPlayer = player
        preparing = true
        prepared = false
        rendering = false

        // onPrepareStart is signaled before the data source is set, so a failure in the block
        // below reaches onError after it.
        runOnMainThread {
            callback.onPrepareStart()
        }

        try {
            player.setSurface(surface)
            player.setDataSource(path)
            player.setOnPreparedListener(VideoPreparedListener(this))
            player.setOnCompletionListener(BannerVideoCompletionListener(this))
            player.setOnErrorListener(BannerVideoErrorListener(this))
            player.setOnInfoListener(BannerVideoInfoListener(this))
            player.setOnVideoSizeChangedListener(BannerVideoSizeListener(this))
            player.prepareAsync()
        } catch (t: Throwable) {
            reportError(t)
        }
    }

    fun updateTransform() {
        val viewWidth = textureView.width
        val viewHeight = textureView.height
        // Returns until both the view size and the video size are known. It runs again on a
        // surface size change and from onPrepared.
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) return

        // This is a center crop: the larger ratio fills the whole view and the overflow is cut
        // off. The result is divided by the view size because TextureView stretches the video to
        // its bounds. For example, a 1000x500 view with 1920x1080 video gives scale 0.5208 and a
        // scaled size of 1000x562.5, so x scales by 1.0 and y by 1.125 about the center.
        val scale = max(
            viewWidth.toFloat() / videoWidth,
            viewHeight.toFloat() / videoHeight,
        )
        val scaledWidth = videoWidth * scale
        val scaledHeight = videoHeight * scale
        val matrix = Matrix()
        matrix.setScale(
            scaledWidth / viewWidth,
            scaledHeight / viewHeight,
            viewWidth / 2f,
            viewHeight / 2f,
        )
        textureView.setTransform(matrix)
    }

    fun release() {
        // released is set first so that reportError and the posted callbacks, which all check it,
        // stop acting.
        released = true
        videoPath = null
        preparing = false
        prepared = false
        playWhenReady = false
        rendering = false
        videoWidth = 0
        videoHeight = 0
        mediaPlayer?.apply {
            // Listeners are cleared first so no late player event reaches this instance.
            // runCatching then discards any failure from the player's own teardown.
            runCatching {
                setOnPreparedListener(null)
                setOnCompletionListener(null)
                setOnErrorListener(null)
                setOnInfoListener(null)
                setOnVideoSizeChangedListener(null)
                release()
            }
        }
        mediaPlayer = null
        surface?.release()
        surface = null
        // The listener is detached only if it is still this instance, so a newer listener on the
        // view stays in place.
        if (textureView.surfaceTextureListener === this) {
            textureView.surfaceTextureListener = null
        }
    }

    class MediaPlayerPlaybackException(what: Int, extra: Int) :
        RuntimeException("MediaPlayer playback error: what=$what, extra=$extra")
}
