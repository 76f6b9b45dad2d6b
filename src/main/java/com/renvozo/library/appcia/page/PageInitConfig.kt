/*
 * Holds the two settings the page collector reads, an on/off switch and a sampling percentage. The
 * fluent setters return the same instance so calls can be chained.
 */
package com.renvozo.library.appcia.page

/**
 * 页面信息采集配置
 */
class PageInitConfig {

    /**
     * 页面采样阈值（单位:%），默认为100%
     */
    var pageSampThreshold: Int = INIT_PAGE_SAMP_THRESHOLD

    /** 页面信息采集开关，默认不开启 */
    var pageInfoSw: Boolean = INIT_PAGE_INFO_SWITCH

    /**
     * 设置页面信息采集开关
     */
    fun withPageInfoSw(sw: Boolean): PageInitConfig {
        this.pageInfoSw = sw
        return this
    }

    /**
     * 页面采样阈值（单位:%），默认为100%
     */
    fun withPageSampThreshold(threshold: Int): PageInitConfig {
        // No range check is done here. The collector treats 0 or less as never sampling and 100 or
        // more as always sampling.
        this.pageSampThreshold = threshold
        return this
    }

    companion object {
        /** 初始化页面信息采集开关，默认不开启 */
        const val INIT_PAGE_INFO_SWITCH = false

        /** 初始化页面信息采集采样阈值（单位:%），默认为 100% */
        const val INIT_PAGE_SAMP_THRESHOLD = 100
    }
}
