package com.renvozo.library.appcia.base.report

/**
 *   @Description: 话唠，碎碎叨叨，在某些时机有感而发，自言自语
 */
interface Secretary {

    /**
     * 终止采集工作，将要进行上报工作
     */
    fun finishCollected()

    /**
     * 无论数据采集完成
     */
    fun appUploadData()

}
