/*
 * Decodes the asset's URI with the application context into a PatternRaster, and wraps any thrown
 * error in a failed Result for startWithAsset.
 */
package com.renvozo.belrovio.business.creation.decompose

import android.app.Application
import com.renvozo.belrovio.business.album.AlbumAsset

/**
 * 加载相册图片并构建拆解所需的像素描述。
 *
 * @param asset 相册中的原始图片资源
 * @return 解码后的 [PatternRaster]
 */
internal suspend fun DecomposeViewModel.loadAsset(asset: AlbumAsset): kotlin.Result<PatternRaster> = runCatching {
    PatternRaster.PatternRasterLoader.decodeUri(getApplication<Application>(), asset.uri)
}
