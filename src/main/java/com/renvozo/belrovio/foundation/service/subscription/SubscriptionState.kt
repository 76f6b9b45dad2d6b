package com.renvozo.belrovio.foundation.service.subscription

/**
 * 订阅状态（密封接口）
 */
sealed interface SubscriptionState {
    /** 未登录状态 */
    data object LoggedOut : SubscriptionState
    /** 非会员状态 */
    data class NonMember(val accountId: String) : SubscriptionState
    /** 会员状态 */
    data class Member(val accountId: String, val invalidTimeMillis: Long?) : SubscriptionState
    /** 加载中状态 */
    data object Loading : SubscriptionState
    /** 错误状态 */
    data object Error : SubscriptionState
}
