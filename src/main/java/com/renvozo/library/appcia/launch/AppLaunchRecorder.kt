/*
 * Declares the cold-start recording contract. Callers report launch milestones: application init,
 * main init, splash creation, render start and end, show, and main data load start and end. They
 * also report ad lifecycle events (load, ready, show, enter, end) and custom scenes, whose start
 * and end are matched by a string key. Integer constants tag the launch kind and the startup
 * page's ad type, and dataValid controls whether the collected data may be submitted.
 */
package com.renvozo.library.appcia.launch

import android.app.Application

/**
 * 冷启动录制器
 */
interface AppLaunchRecorder {

    /**
     * 标记序列值，当关键事件未按照规定次序执行时，在此处断言防御
     */
    fun setLaunchLabel(launchType: Int)

    fun getLaunchLabel(): Int

    /**
     * 设置DEFAULT类型
     */
    fun setDefaultPage(@ADType type: Int)

    /**
     * 设置联盟广告类型
     * 需要在联盟广告展现前调用
     * 1. 当是外链第三方SDK广告（广告作示意）时，需要设置为THIRD
     * 2. 当广告失败未展示时，需要设置回STATION
     *
     * 注意：已设置为THIRD后不久，开始info桥的收集，修改了THIRD标签
     *      至此后续流程，可能会对各个节点做相应处理
     */
    fun setAdType(@ADType type: Int)

    /**
     * Two unrelated code sets share numbers. FUNCTION_LAUNCH_* uses 1–4, and the ad-type set uses
     * 0 (UNDEFINED) through 5 (UNKNOWN). So a bare 1 means FUNCTION_LAUNCH_NORMAL in one set and
     * THIRD in the other. ADType has SOURCE retention, so the annotation is not kept at runtime,
     * and no value passed to setDefaultPage or setAdType is checked against it there.
     */
    companion object {
        /**
         * 方便于自有广告生命周期接口的默认启动窗类型
         */
        const val FUNCTION_LAUNCH_NORMAL: Int = 1

        /**
         * 方便于自有广告生命周期接口的崩溃启动
         */
        const val FUNCTION_LAUNCH_CRASH: Int = 2

        /**
         * 方便于自有广告生命周期接口的跳转页启动
         */
        const val FUNCTION_LAUNCH_JUMP: Int = 3

        /**
         * 方便于自有广告生命周期接口的后台启动
         */
        const val FUNCTION_LAUNCH_BACKGROUND: Int = 4

        /**
         * 无类型标记，发起冷启动后唯一一次提供无类型标记的机会
         */
        const val UNDEFINED: Int = 0

        /**
         * 第三方平台，如先见、穿山甲的广告
         */
        const val THIRD: Int = 1

        /**
         * 自有广告
         */
        const val SELF: Int = 2

        /**
         * 主页面
         */
        const val STATION: Int = 3

        /**
         * 不使用广告，没有启动窗，直接启动主页
         */
        const val NONE: Int = 4

        /**
         * 广告类型未知，如不支持的闪屏类型
         */
        const val UNKNOWN: Int = 5

        /**
         * DEFAULT主页类型，分为联盟广告、自有广告、普通主页
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ADType
    }

    /**
     * 设置是否可提交上报数据
     * @param valid 在用户第一次操作页面发生变化或者没有产生操作超时，进入该方法
     */
    fun dataValid(valid: Boolean)

    /**
     * 应用进程初始化，在调用前确保application#onCreate()执行完成
     * @param application 当前Application
     * @param appInitElapsedTime 外部记录的应用进程初始化耗时
     */
    fun onApplicationInit(application: Application?, appInitElapsedTime: Long?)

    /**
     * 初始化代码
     */
    fun onMainInit()

    /**
     * 主窗创建，一般是闪屏页，亦可以是主页
     */
    fun onSplashCreate()

    /**
     * 主窗渲染开始，一般是闪屏页，亦可以是主页
     * 未指定类型，会检查联盟广告逻辑，如果有逻辑会标记为Display
     */
    @Deprecated("")
    fun onMainRender()

    /**
     * 主窗Ready窗渲染开始，一般是启动窗的同名方法被触发时调用的
     */
    fun onMainRenderStart()

    /**
     * 主窗Ready窗渲染结束
     */
    fun onMainRenderEnd()

    /**
     * 主窗渲染结束
     * @param hasFocus 传入Activity的hasFocus叠加页面状态作为配置项筛选合法记录
     */
    fun onMainShow(hasFocus: Boolean)

    /**
     * Takes the same hasFocus flag as onMainShow, and implementations use it to filter which
     * records count as valid.
     */
    fun onSplashShow(hasFocus: Boolean, )

    /**
     * 主窗数据请求开始，一般是闪屏页，亦可以是主页
     */
    fun onMainDataLoad()

    /**
     * 主窗数据请求结束，一般是闪屏页，亦可以是主页
     */
    fun onMainDataLoadEnd()

    /**
     * 非launchTask耗时打点，微窗启动，联运启动
     */
    fun onCustomSceneStart(sceneKey: String)

    /**
     * 非launchTask耗时打点，微窗启动，联运启动
     */
    fun onCustomSceneEnd(sceneKey: String)

    /**
     * 广告加载中
     * 建议先调setAdType后调用 onAdLoad
     */
    fun onAdLoad()

    /**
     * 外界广告联盟竞价完成
     * 用于验证DEFAULT的类型，已准备，但视情况类型可能改变
     * 需要在ALERT前调用，这里的广告类型是THIRD，因为上游已SDK级别维护好判断的逻辑
     * 不论广告有、无、“有外链第三方”，都可以立即调用
     *
     * 注意：已设置为THIRD后不久，开始info桥的收集，修改了THIRD标签
     *      至此后续流程，可能会对各个节点做相应处理
     */
    fun onAdReady()

    /**
     * 外界广告联盟竞价展示
     */
    fun onAdShow()

    /**
     * 外界广告联盟竞价停留，制造关键时间节点给到上游执行，如判断围栏状状态转广告欺骗主页等
     */
    fun onAdEnter()

    /**
     * 外界蒙版关闭
     */
    fun onAdEnd()
}
