package com.renvozo.belrovio.business.profile.sidebar

/**
 * 首屏加载状态：加载中、失败、就绪三态。
 *
 * @param T [Ready] 阶段才有真正的业务载荷。
 */
sealed interface LoadState<out T> {

    /** 首屏请求还没回来。*/
    data object Loading : LoadState<Nothing>

    /** 首屏请求失败。*/
    data object Failed : LoadState<Nothing>

    /**
     * 首屏数据就绪。
     *
     * @param value 本次加载到的业务数据。
     */
    data class Ready<T>(val value: T) : LoadState<T>
}
