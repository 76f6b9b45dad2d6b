/*
 * Holds a scene's type, its starting memory value and optional parameters, all copied from a
 * Builder that takes type and initMemory up front and params through setParams.
 */
package com.renvozo.library.appcia.memory.core

/**
 * mtMemory SceneMemory 配置
 */
class MtSceneConfig(builder: Builder) {
    /**
     * The defaults TYPE_CUSTOM and -1 are always overwritten in init.
     */
    var type: Int = TYPE_CUSTOM
    var initMemory = -1L
    var params: Map<String, String>? = null

    init {
        type = builder.type
        initMemory = builder.initMemory
        params = builder.mParams
    }

    class Builder(val type: Int, val initMemory: Long) {
        var mParams: Map<String, String>? = null

        fun setParams(params: Map<String, String>?): Builder {
            mParams = params
            return this
        }

        fun build(): MtSceneConfig {
            return MtSceneConfig(this)
        }
    }

    companion object {
        const val TYPE_ACTIVITY = 0
        const val TYPE_CUSTOM = 1
        const val TYPE_SINGLE = 2
    }
}
