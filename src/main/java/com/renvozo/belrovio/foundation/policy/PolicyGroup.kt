package com.renvozo.belrovio.foundation.policy

/**
 * 协议文档分组。
 */
enum class PolicyGroup {
    /** 服务条款 */
    SERVICE,
    /** 社区规则 */
    COMMUNITY,
    /** 活动规则 */
    ACTIVITY,
}
