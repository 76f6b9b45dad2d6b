/*
 * Compresses the dumped hprof of one cached record and passes the record on only once a compressed
 * copy exists. process builds both paths from the record's crashTime and crop flag via
 * MtCropHprofManager, so they match the names dumpCropHprof wrote. Example: tag 123 with crop on
 * turns 123_crop.hprof into 123_crop_gz.hprof. If neither file exists, the chain stops silently
 * here.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.utils.FileUtils
import com.renvozo.library.appcia.base.utils.GzipUtil
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import java.io.File

/**
 * GZIP 压缩处理器
 */
class GzipHprofStepProcessor : IUploadStepProcessor {
    /**
     * @param cropHprofPath 原始 crop hprof 文件路径
     * @param gzipHprofPath 压缩后的 hprof 文件
     */
    private fun gzipCropHprof(cropHprofPath: String, gzipHprofPath: String): Boolean {
        // An archive left over from an earlier attempt is removed before writing.
        if (FileUtils.isFileExist(gzipHprofPath)) {
            FileUtils.deleteFile(gzipHprofPath)
        }
        val isSuccess = GzipUtil.processGzip(cropHprofPath, gzipHprofPath)
        // Afterwards only one file remains. Success drops the source, so a rerun takes the archive
        // branch. Failure drops the partial archive and keeps the source.
        if (isSuccess) {
            FileUtils.deleteFile(cropHprofPath)
        } else {
            FileUtils.deleteFile(gzipHprofPath)
        }
        return isSuccess
    }

    override var mNext: IUploadStepProcessor? = null


    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val hprofTag = cropHprofCacheInfo.crashTime.toString()
        val isEnableCrop = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropHprofFile = File(MtCropHprofManager.getCropHprofPath(hprofTag, isEnableCrop))
        val gzipHprofFile = File(MtCropHprofManager.getCropHprofGzipPath(hprofTag, isEnableCrop))

        if (cropHprofFile.exists()) {
            // 当 crop hprof 文件存在时，触发 gzip 操作
            val cropPath = cropHprofFile.absolutePath
            val gzipPath = gzipHprofFile.absolutePath
            val gzipResult = gzipCropHprof(cropPath, gzipPath)
            if (gzipResult) {
                // gzip 操作成功，交给下一个处理器处理
                mNext?.process(cropHprofCacheInfo)
            }
        } else if (gzipHprofFile.exists()) {
            // 当 gzip hprof 存在时，直接交给下一个处理器处理
            mNext?.process(cropHprofCacheInfo)
        }
    }

}
