package com.renvozo.belrovio.foundation.service.upload

import android.net.Uri
import java.io.File

/**
 * 上传源类型
 */
sealed interface UploadSource {

    /** 本地文件上传源 */
    data class LocalFile(
        val file: File
    ) : UploadSource

    /** 远程图片上传源 */
    object Remote : UploadSource

    /** 本地 URI 上传源 */
    data class LocalUri(
        val uri: Uri
    ) : UploadSource
}
