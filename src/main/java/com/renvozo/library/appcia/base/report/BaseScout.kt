package com.renvozo.library.appcia.base.report

import android.content.Context

import com.renvozo.library.appcia.base.cc.MTControlState

/**
 * Hook for work that must run before report initialization.
 */
interface BaseScout<InitConfig> {
    /**
     * 在初始化之前
     *
     * @param baseCtx 全局上下文
     * @param config  注册时传入的配置
     */
    fun preInit(baseCtx: Context, config: InitConfig, controlState: MTControlState)
}
