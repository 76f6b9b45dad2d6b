/*
 * Checks the uncompressed original dump of a record before upload and discards the record when the
 * dump is broken. It sits ahead of PreUploadVerifyStepProcessor only when crop hprof is disabled
 * globally, and per record it acts only when the dump was taken without crop. A valid or missing
 * file lets the record continue. An invalid one ends the chain after both the dump and its info
 * file are removed.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.utils.HprofGzipIntegrityChecker
import com.renvozo.library.datafinder.MTDataFinder
import java.io.File

/**
 * Hprof 文件完整性校验处理器
 *
 * 它仅对非Crop模式生成的Hprof文件进行校验。
 * 如果校验失败，会删除对应的Hprof文件和缓存信息。
 *
 * 继承自 [IUploadStepProcessor]，接收 [MtCropHprofCacheInfoBean]。
 */
class HprofIntegrityCheckProcessor : IUploadStepProcessor {
    override var mNext: IUploadStepProcessor? = null

    /**
     * 处理传入的 [cropHprofCacheInfo]，执行 Hprof 文件完整性校验。
     *
     * 1. 检查是否生成Crop Hprof。如果是Crop模式生成的Hprof，则跳过校验，直接传递给下一个处理器。
     * 2. 检查原始Hprof文件（非Crop模式）是否存在。如果不存在，则跳过校验，直接传递给下一个处理器。
     * 3. 调用 [HprofGzipIntegrityChecker.parseHprofFile] 方法对Hprof文件进行完整性校验。
     * 4. 记录校验结果（是否合法、描述信息、耗时）。
     * 5. 如果Hprof文件校验失败（非法），则删除对应的Hprof文件和缓存信息，不进入后续流程。
     * 6. 如果校验通过，则将 [cropHprofCacheInfo] 传递给下一个处理器。
     *
     * @param cropHprofCacheInfo 待处理的 Hprof 缓存信息
     */
    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)

        val hprofTag = cropHprofCacheInfo.crashTime.toString()
        val isEnableCrop = cropHprofCacheInfo.isCropEnabledWhenDump

        if (isEnableCrop) {
            AppCIALog.d1("MtCrashCollector", "Skipping integrity check for Hprof generated with crop enabled. Tag: $hprofTag")
            // 此处注意mNext可能为空
            mNext?.process(cropHprofCacheInfo)
            return
        }

        // With crop off, the path is <base>/<tag>_origin.hprof, the same file that
        // GzipHprofStepProcessor later compresses.
        val originHprofPath = MtCropHprofManager.getCropHprofPath(hprofTag, false)
        if (!File(originHprofPath).exists()) {
            AppCIALog.w1("MtCrashCollector", "Hprof file not found for integrity check. Path: $originHprofPath. Proceeding to next step.")
            // 此处注意mNext可能为空
            mNext?.process(cropHprofCacheInfo)
            return
        }

        var hprofIntegrityResult: HprofGzipIntegrityChecker.Result
        // Wall-clock time around the parse is reported as duration_ms. The parse runs
        // synchronously on the calling thread, so a large dump holds the chain here.
        var startTime = System.currentTimeMillis()
        hprofIntegrityResult = HprofGzipIntegrityChecker.parseHprofFile(originHprofPath)
        var elapsedTimeMs = System.currentTimeMillis() - startTime
        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_hprof_check",
            0,
            EventParam.Param("hprof_path", originHprofPath),
            EventParam.Param("is_valid", hprofIntegrityResult.isValid.toString()),
            EventParam.Param("desc", hprofIntegrityResult.description),
            EventParam.Param("duration_ms", elapsedTimeMs.toString())
        )
        if (!hprofIntegrityResult.isValid) {
            // isEnableCrop is always false at this point, so this removes the origin dump.
            // Deleting the info file as well keeps upload() from picking the record up again.
            MtCropHprofManager.deleteHprofFile(hprofTag, isEnableCrop)
            MtCropHprofManager.deleteHprofCacheInfo(hprofTag)
            return
        }
        mNext?.process(cropHprofCacheInfo)
    }
}
