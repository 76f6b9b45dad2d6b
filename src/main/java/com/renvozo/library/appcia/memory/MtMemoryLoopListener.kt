package com.renvozo.library.appcia.memory

import com.renvozo.library.appcia.memory.bean.MtMemoryBean

/**
 * Memory回调监听
 * */
interface MtMemoryLoopListener {

    /**
     * 收集内存数据回调用
     * @param record ： 当前page内存记录
     * */
    fun onCollectLoopMemory(record: MtMemoryBean.MemoryRecord)

}
