package com.renvozo.belrovio.business.report.model

/**
 * 社区举报理由。
 */
enum class CommunityReportReason {
    /**
     * 虚假像素图。
     */
    FALSE_PATTERN,

    /**
     * 侵权或盗用。
     */
    INFRINGEMENT,

    /**
     * 色情淫秽内容。
     */
    PORNOGRAPHIC,

    /**
     * 其他问题。
     */
    OTHER,
}
