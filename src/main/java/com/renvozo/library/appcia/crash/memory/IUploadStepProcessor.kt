package com.renvozo.library.appcia.crash.memory

import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean

/**
 * 上传步骤处理器接口
 *
 * 此接口定义了 Hprof 文件上传过程中的一个处理步骤。它采用了责任链模式，
 * 允许多个处理器按顺序处理上传流程，每个处理器完成其特定任务后，可以将任务传递给下一个处理器。
 */
interface IUploadStepProcessor {
    /**
     * 链中的下一个上传步骤处理器。
     * 如果当前处理器是链的最后一个，则此值为 null。
     */
    var mNext: IUploadStepProcessor?

    /**
     * 将传入的 [next] 添加到当前处理器的下一个处理器链中。
     *
     * @param next 要添加的下一个处理器。
     * @return 返回被添加的 [next]，以便链式调用。
     */
    fun addNext(next: IUploadStepProcessor): IUploadStepProcessor {
        // Returning next rather than this lets chained addNext calls build a linear list, each
        // call linking the newest tail.
        mNext = next
        return next
    }

    /**
     * 获取此处理器的下一个处理器。
     *
     * @return 返回链中的下一个处理器；如果当前是最后一个处理器，则返回 null。
     */
    fun next(): IUploadStepProcessor? {
        return mNext
    }

    /**
     * 处理传入的 [cropHprofCacheInfo]，执行该处理器的核心逻辑。
     * 处理完成后，通常会将任务传递给 [mNext] 处理器（如果存在）。
     *
     * @param cropHprofCacheInfo 待处理的 Hprof 缓存信息。
     */
    fun process(cropHprofCacheInfo: MtCropHprofCacheInfoBean) {
        // The default only logs. Overrides call super for the log and must call mNext themselves;
        // otherwise the chain ends at that step.
        AppCIALog.d1("MtCrashCollector", "IUploadStepProcessor:${this}")
    }
}
