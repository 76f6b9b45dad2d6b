/*
 * Acts as a DisposableEffect body that enqueues one cover image request per post, sized to the
 * container width, and cancels all of them when the effect leaves or restarts.
 */
package com.renvozo.belrovio.business.community.feed

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import coil3.ImageLoader
import coil3.request.Disposable
import coil3.size.Scale
import image.request.ImageRequestFactory
import kotlin.math.roundToInt
import community.model.PostSummary

class PrefetchImagesEffect(
    private val postsState: State<List<PostSummary>>,
    private val containerWidth: Int,
    private val useSmallImages: Boolean,
    private val imageLoader: ImageLoader,
    private val context: Context
) : (DisposableEffectScope) -> DisposableEffectResult {
    

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The posts are read once when the effect starts, and later changes to the state are not
        // seen until the effect restarts.
        val postList = this@PrefetchImagesEffect.postsState.value
        val requests = ArrayList<Disposable>(postList.size)
        // Height follows the cover ratio: a width of 540 and a ratio of 0.75 give 720. The max
        // keeps it at least 1 when a very wide ratio would round to 0.
        postList.forEach { post ->
            val targetHeight = kotlin.math.max(
                a = (
                    containerWidth / calculateCoverRatio(
                        cover = post,
                        preferSmallerImages = useSmallImages
                    )
                    ).roundToInt(),
                b = 1
            )
            val request = ImageRequestFactory.createImageRequest(
                context = context.applicationContext,
                url = post.cover.url,
                targetWidth = containerWidth,
                targetHeight = targetHeight,
                scale = Scale.FILL,
                crossfadeEnabled = false
            )
            requests += this@PrefetchImagesEffect.imageLoader.enqueue(request)
        }
        // An empty post list produces no requests, and dispose then does nothing.
        return object : DisposableEffectResult {
            override fun dispose() {
                requests.forEach { it.dispose() }
            }
            
        }
    }
    
}
