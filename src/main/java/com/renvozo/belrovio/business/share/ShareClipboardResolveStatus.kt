package com.renvozo.belrovio.business.share

/** 剪贴板分享口令识别结果四分类。 */
enum class ShareClipboardResolveStatus {
    /** 识别成功。 */
    RESOLVED,

    /** 剪贴板文本被忽略，不是错误。 */
    IGNORED,

    /** 服务端拒识。 */
    SERVER_REJECTED,

    /** 识别过程异常失败。 */
    FAILED,
}
