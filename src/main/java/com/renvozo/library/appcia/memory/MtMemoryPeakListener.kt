package com.renvozo.library.appcia.memory

import com.renvozo.library.appcia.memory.bean.MtMemoryBean

/**
 * Memory - 内存峰值回调监听
 * */
interface MtMemoryPeakListener {

    /**
     *@param record : 当前峰值点的内存
     * @param currentList : 所有峰值内存记录
     * */
    fun onUpdatePeakMemory(
        record: MtMemoryBean.MemoryRecord,
        currentList: MutableList<MtMemoryBean.MemoryRecord>?
    )

}
