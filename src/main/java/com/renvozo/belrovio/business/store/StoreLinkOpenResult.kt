package com.renvozo.belrovio.business.store

/**
 * 描述打开外链的结果分类。
 */
enum class StoreLinkOpenResult {
    /** 链接已交给系统处理。 */
    OPENED,

    /** 链接无效。 */
    INVALID_LINK,

    /** 设备没有可处理该链接的应用。 */
    NO_HANDLER,

    /** 启动外部应用失败。 */
    LAUNCH_FAILED,
}
