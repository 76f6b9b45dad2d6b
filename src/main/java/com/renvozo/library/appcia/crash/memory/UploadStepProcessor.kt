/*
 * Final step of the upload chain; it does not call mNext. Invalid bean data is logged and dropped.
 * Valid data is traced as appcia_hprof_report with the log id, crash time and download URL. In
 * both cases the cached info and gzip file for that crash time are deleted.
 */
package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean
import com.renvozo.library.appcia.crash.bean.MtCropHprofInfoBean
import com.renvozo.library.appcia.crash.utils.UploadUtil

class UploadStepProcessor: IUploadStepProcessor {

    override var mNext: IUploadStepProcessor? = null

    override fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        super.process(cropHprofCacheInfo)
        val isCropEnabledWhenDump = cropHprofCacheInfo.isCropEnabledWhenDump
        // An invalid bean is not reported, but its files are still deleted, so it is not retried.
        if (!cropHprofCacheInfo.isValidData()) {
            val pathTag = cropHprofCacheInfo.crashTime.toString()
            AppCIALog.w("MtCrashCollector", "data is not valid, pathTag=$pathTag")
            MtCropHprofManager.deleteHprofCacheInfo(pathTag)
            MtCropHprofManager.deleteHprofGzipFile(pathTag, isCropEnabledWhenDump)
            return
        }
        val bean = MtCropHprofInfoBean(
            cropHprofCacheInfo.logId,
            cropHprofCacheInfo.crashTime,
            cropHprofCacheInfo.downloadUrl
        )

        UploadUtil.traceEvent("appcia_hprof_report", bean)
        val pathTag = cropHprofCacheInfo.crashTime.toString()
        // Cleanup runs only after traceEvent returns, and traceEvent gets the URL set by the
        // upload step.
        MtCropHprofManager.deleteHprofCacheInfo(pathTag)
        MtCropHprofManager.deleteHprofGzipFile(pathTag, isCropEnabledWhenDump)
        AppCIALog.d("MtCrashCollector", "traceEvent end, eventId:appcia_hprof_report, content:" + GsonHelper.toString(bean))
    }

}
