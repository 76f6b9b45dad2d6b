/*
 * On header decode, forces ImageDecoder to build an immutable software bitmap and, when the longer
 * side is over 4096 px, requests a proportionally smaller size whose longer side is 4096.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.ImageDecoder
import kotlin.math.max
import kotlin.math.roundToInt

class DownscaleHeaderListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.isMutableRequired = false
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        val w = info.size.width
        val h = info.size.height
        val m = maxOf(w, h)
        val target = when {
            m <= 4096 -> RasterSize(w, h)
            else -> {
                // Example: 8192x3000 gives r = 0.5 and a 4096x1500 target, and max(1, ...) stops a
                // very thin side from rounding to 0.
                val r = 4096f / m
                RasterSize(
                    max(1, (w * r).roundToInt()),
                    max(1, (h * r).roundToInt()),
                )
            }
        }
        decoder.setTargetSize(target.width, target.height)
    }
}
