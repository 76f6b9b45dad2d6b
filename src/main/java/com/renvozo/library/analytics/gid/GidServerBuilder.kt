/*
 * Collects configuration for GidServer through chained setters, each of which returns the same
 * builder by means of apply. start() hands the whole builder to GidServer.init, which passes it to
 * the GidManager or ProviderGidClient constructor. The fields are internal so that code in this
 * module can read them. The keys default to empty strings and encryptVersion to 0 until setKey is
 * called.
 */
package com.renvozo.library.analytics.gid

import android.app.Application
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.contract.EventTracker
import com.renvozo.library.analytics.base.contract.Gid
import com.renvozo.library.analytics.base.logging.LogLevel
import java.util.LinkedHashMap

/**
 * GidServer 的配置构建器
 */
class GidServerBuilder(app: Application) {
    internal val application: Application = app
    internal var coreConfig: BaseTConfig? = null // 多环境内核自定义配置
    internal var appKey: String? = ""
    internal var rsaKey: String? = ""
    internal var encryptVersion: Short = 0
    internal var baseModuleLogConsoleLevel: LogLevel? = null
    internal var gidChangedCallback: Gid.GidChangedCallback? = null// 选择gu callback
    /**
     * Keeps insertion order, with an initial capacity of 4. Registering an existing key again
     * replaces its tracker but keeps the key's original position.
     */
    internal var eventTrackers: LinkedHashMap<String, EventTracker> = LinkedHashMap(4)

    /**
     * 注册事件追踪器
     */
    fun registerEventTracker(key: String, tracker: EventTracker): GidServerBuilder {
        return apply { eventTrackers[key] = tracker }
    }

    /**
     * 设置多环境内核自定义配置
     */
    fun setBaseTConfig(config: BaseTConfig): GidServerBuilder {
        return apply { coreConfig = config }
    }

    /**
     * 选择gu变更回调
     */
    fun setGidChangedCallback(callback: Gid.GidChangedCallback?): GidServerBuilder {
        return apply { gidChangedCallback = callback }
    }

    /**
     * All three values are set together. Passing null stores null rather than the empty-string
     * default.
     */
    fun setKey(
        appKey: String?,
        rsaKey: String?,
        encryptVersion: Short
    ): GidServerBuilder {
        return apply {
            this.appKey = appKey
            this.rsaKey = rsaKey
            this.encryptVersion = encryptVersion
        }
    }

    fun setLogLevel(logLevel: LogLevel): GidServerBuilder {
        return apply { baseModuleLogConsoleLevel = logLevel }
    }

    /**
     * 设备gu生成统一服务开启接口
     */
    fun start() {
        // Calling start again, or on another builder, has no effect after the first successful
        // init; GidServer only logs a warning.
        GidServer.init(this)
    }
}
