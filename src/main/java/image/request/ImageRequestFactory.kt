/*
 * Builds Coil image requests with shared defaults: a cache key that ignores the k and t query
 * parameters, a target size only when both sides are positive, inexact precision, and a 150 ms
 * crossfade when enabled.
 */
package image.request

import android.content.Context
import android.net.Uri
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.size.Precision
import coil3.size.Scale

/**
 * Coil 图片请求工厂。
 *
 * 统一设置淡入动画、缩放策略等通用参数。
 */
object ImageRequestFactory {

    fun createImageRequest(
        context: Context,
        url: String?,
        targetWidth: Int,
        targetHeight: Int,
        scale: Scale,
        crossfadeEnabled: Boolean
    ): ImageRequest {
        // https 地址去掉 ignoredQueryKeys 中的查询参数后作为稳定的缓存键；不满足条件或解析失败时为 null
        val stableCacheKey = runCatching {
            // A null url throws here and is caught by runCatching. The key stays null and Coil
            // keys the request from its data.
            val uri = Uri.parse(url!!)
            val host = uri.host
            val path = uri.path
            if (uri.scheme == "https" && !host.isNullOrBlank() && !path.isNullOrBlank()) {
                val query = uri.encodedQuery
                    ?.split('&')
                    ?.filter { !ignoredQueryKeys.contains(Uri.decode(it.substringBefore('='))) }
                    ?.joinToString("&")
                    ?.takeIf { it.isNotEmpty() }
                uri.buildUpon().encodedQuery(query).build().toString()
            } else {
                null
            }
        }.getOrNull()
        return ImageRequest.Builder(context)
            .data(url)
            .apply {
                if (stableCacheKey != null) {
                    memoryCacheKey(stableCacheKey)
                    diskCacheKey(stableCacheKey)
                }
            }
            .apply {
                // A width or height of zero or less leaves the size unset for Coil to resolve.
                if (targetWidth > 0 && targetHeight > 0) {
                    size(targetWidth, targetHeight)
                }
            }
            .scale(scale)
            .precision(Precision.INEXACT)
            .crossfade(if (crossfadeEnabled) 150 else 0)
            .build()
    }

    /**
     * Names are matched after URL-decoding the part before '=', so a bare "k" or "%6B=1" is
     * dropped as well.
     */
    val ignoredQueryKeys = setOf("k", "t")
}
