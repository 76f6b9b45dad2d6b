package com.renvozo.library.appcia.crash.base

import com.renvozo.library.appcia.crash.bean.MtOccurTime

import java.util.UUID

/**
 * @param <T> 进行数据转换处理时，数据源的类型
 * */
interface IDataProcessAdapter<T> {
    /**
     * 获取 LogID
     * */
    fun getLogID(): UUID?

    /**
     * 设置日志存放路径
     * */
    fun setLogPath(logPath: String)

    /**
     * 设置进行数据转换时的数据源
     * */
    fun setDataSource(data: T)

    /**
     * 判断对应的 CiaCrash 生成是否失败
     * */
    fun isCollectFailure(): Boolean

    /**
     * 判断对应的 LogID 是否需要根据 Crash 情况处理
     * @param lastCrashTypeTimeArray 最近一次 Crash 类型及时间
     * @return true -- 需要过滤了 false -- 不需要过滤了
     * */
    fun isForbidByOther(vararg lastCrashTypeTimeArray: MtOccurTime): Boolean {
        // By default nothing is filtered. Implementations override this to drop a LogID based on
        // earlier crash types and times. Entries in the array may be null.
        return false
    }

    /**
     * 获取最终处理的 Crash 类型
     * @return 根据当前进行数据转换时的数据源获取的最终 Crash 类型
     * */
    fun getFinalCrashType(): String?

    /**
     * 进行数据转换处理，处理成 Flat Map 类型数据
     * @return Flat Map 类型数据
     * */
    fun processDataToFlatMap(): MutableMap<String, String>

    /**
     * 更新其他参数到Flat Map
     * */
    fun updateOtherParams(otherParams: Map<String, String>)
}
