/*
 * Uploads a local image from its reference string. The reference is parsed as a URI, and its
 * scheme chooses a content-URI or file source for ResourceUploadManager. The upload result becomes
 * an UploadedImage that carries the returned key, or it is handed to AppResultHelpers.fail.
 */
package com.renvozo.belrovio.foundation.media

import android.net.Uri
import com.renvozo.belrovio.foundation.result.AppResultHelpers
import com.renvozo.belrovio.foundation.service.upload.ResourceUploadManager
import com.renvozo.belrovio.foundation.service.upload.UploadResult
import com.renvozo.belrovio.foundation.service.upload.UploadSource
import java.io.File

internal class AndroidImageUploader {
    suspend fun upload(asset: LocalImageAsset): UploadedImage {
        val platformReference = asset.platformReference
        require(platformReference.isNotBlank()) {
            "本地图片引用不能为空"
        }

        val uri = Uri.parse(platformReference)
        // Schemes are compared lowercased, so CONTENT works. A reference with no scheme, such as
        // /sdcard/a.jpg, is read as a raw file path.
        val result = when (uri.scheme?.lowercase()) {
            "content" -> ResourceUploadManager.uploadImage(UploadSource.LocalUri(uri))
            "file" -> {
                val path = uri.path
                requireNotNull(path) { "file URI 缺少路径" }
                ResourceUploadManager.uploadImage(UploadSource.LocalFile(File(path)))
            }
            // Only this branch passes a fresh random key explicitly.
            null -> ResourceUploadManager.uploadImage(
                source = UploadSource.LocalFile(File(platformReference)),
                key = ResourceUploadManager.randomKey(),
            )
            else -> AppResultHelpers.fail("不支持的本地图片引用：${uri.scheme}")
        }

        // The uploaded key becomes the image uri, not the local reference.
        return when (result) {
            is UploadResult.Success -> UploadedImage(uri = result.key)
            is UploadResult.Failure -> AppResultHelpers.fail(result.message)
        }
    }
}
