/*
 * Writes the bitmap as a quality-92 JPEG to a timestamp-named file in the app cache directory. A
 * false result from compress throws, and the stream is closed either way.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import android.graphics.Bitmap
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import java.io.File

/**
 * 把位图编码为 JPEG 落到缓存目录，并返回 [LocalImageAsset]。
 */
internal fun DecomposeViewModel.saveUploadBlueprint(uploadBlueprint: Bitmap): LocalImageAsset {
    val file = File(getApplication<Application>().cacheDir, "px_decompose_${System.currentTimeMillis()}.jpg")
    file.outputStream().use { out ->
        val wrote = uploadBlueprint.compress(Bitmap.CompressFormat.JPEG, 92, out)
        if (!wrote) error("像素图编码失败")
    }
    return LocalImageAsset(file.absolutePath)
}
