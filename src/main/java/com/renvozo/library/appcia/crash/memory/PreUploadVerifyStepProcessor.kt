/*
 * Gatekeeper that passes a record on while its raw or compressed dump still exists, and otherwise
 * deletes the record's info file so upload() stops finding it. MtCropHprofManager places one
 * instance at the chain's head and another at its tail. At the tail mNext is null, so only the
 * cleanup branch has any effect.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import java.io.File

class PreUploadVerifyStepProcessor : IUploadStepProcessor {
    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val hprofTag = cropHprofCacheInfo.crashTime.toString()
        val isEnableCrop = cropHprofCacheInfo.isCropEnabledWhenDump
        val cropHprofFile = File(MtCropHprofManager.getCropHprofPath(hprofTag, isEnableCrop))
        val gzipHprofFile = File(MtCropHprofManager.getCropHprofGzipPath(hprofTag, isEnableCrop))
        if (cropHprofFile.exists() || gzipHprofFile.exists()) {
            // 当 crop hprof 文件或 gzip hprof 文件存在时，交给下一个处理器处理
            mNext?.process(cropHprofCacheInfo)
        } else {
            // 当 crop hprof 文件与 gzip hprof 文件均不存在时，删除缓存信息
            MtCropHprofManager.deleteHprofCacheInfo(hprofTag)
        }
    }
}
