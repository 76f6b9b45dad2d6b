/*
 * Decodes an image Uri into RGBA bytes at most 1536 px on the longer side, plus a preview bitmap
 * at most 4096 px on the longer side. Every intermediate bitmap is recycled unless it is the one
 * kept as the preview.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import java.io.IOException
import kotlin.math.max
import kotlin.math.roundToInt

data class PatternRaster(
    val rgba: ByteArray,
    val width: Int,
    val height: Int,
    val previewBitmap: Bitmap,
) {
    object PatternRasterLoader {
        @JvmStatic
        @Throws(IOException::class)
        fun decodeUri(context: Application, uri: Uri): PatternRaster {
            val source = ImageDecoder.createSource(context.contentResolver, uri)
            val raw = ImageDecoder.decodeBitmap(source, SoftwareDecodeListener())
            val targetSize = when {
                max(raw.width, raw.height) <= 1536 -> RasterSize(raw.width, raw.height)
                else -> {
                    // Example: a 3072x2000 image gives ratio 0.5 and a 1536x1000 raster.
                    val ratio = 1536f / max(raw.width, raw.height)
                    RasterSize(
                        max(1, (raw.width * ratio).roundToInt()),
                        max(1, (raw.height * ratio).roundToInt()),
                    )
                }
            }
            val scaled = when {
                targetSize.width == raw.width && targetSize.height == raw.height -> raw
                else -> Bitmap.createScaledBitmap(raw, targetSize.width, targetSize.height, true)
            }
            // The copy gives ARGB_8888 pixels for getPixels. If copy returns null, the scaled
            // bitmap is used as it is.
            val softwareCopy = scaled.copy(Bitmap.Config.ARGB_8888, false) ?: scaled
            // Only a separate scaled bitmap is freed. raw may still become the preview.
            if (softwareCopy !== scaled && scaled !== raw && !scaled.isRecycled) {
                scaled.recycle()
            }
            val bmp = softwareCopy
            val w = bmp.width
            val h = bmp.height
            val ints = IntArray(w * h)
            bmp.getPixels(ints, 0, w, 0, 0, w, h)
            val rgba = ByteArray(ints.size * 4)
            var i = 0
            var j = 0
            while (i < ints.size) {
                val c = ints[i]
                // Each packed ARGB int becomes the bytes R, G, B, A. For example, 0x80FF2010 gives
                // FF, 20, 10, 80.
                rgba[j++] = (c shr 16 and 0xFF).toByte()
                rgba[j++] = (c shr 8 and 0xFF).toByte()
                rgba[j++] = (c and 0xFF).toByte()
                rgba[j++] = (c shr 24 and 0xFF).toByte()
                i++
            }
            // The pixel copy is freed once its bytes have been read, unless it is raw itself.
            if (softwareCopy !== raw && !softwareCopy.isRecycled) {
                softwareCopy.recycle()
            }
            // Above 4096, raw is freed and the Uri is decoded again with DownscaleHeaderListener.
            // The returned width and height describe the rgba raster, not the preview.
            val uiBitmap = if (max(raw.width, raw.height) <= 4096) {
                raw
            } else {
                raw.recycle()
                val previewSource = ImageDecoder.createSource(context.contentResolver, uri)
                ImageDecoder.decodeBitmap(previewSource, DownscaleHeaderListener())
            }
            return PatternRaster(rgba, w, h, uiBitmap)
        }
    }
}
