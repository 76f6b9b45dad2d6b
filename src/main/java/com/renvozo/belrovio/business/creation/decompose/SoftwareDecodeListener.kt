/*
 * Header listener that makes ImageDecoder produce an immutable software bitmap, whose pixels can
 * then be read with getPixels.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.graphics.ImageDecoder

class SoftwareDecodeListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        decoder.isMutableRequired = false
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
