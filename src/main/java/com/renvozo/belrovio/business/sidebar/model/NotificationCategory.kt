package com.renvozo.belrovio.business.sidebar.model

/**
 * 通知分类。
 *
 * @property apiValue 接口使用的整数类型值
 */
enum class NotificationCategory(val apiValue: Int) {
    /** 系统通知，类型值 0。 */
    SYSTEM(0),

    /** 点赞通知，类型值 1。 */
    LIKES(1),

    /** 收藏通知，类型值 2。 */
    COLLECTIONS(2),

    /** 关注通知，类型值 3。 */
    FOLLOWS(3),

    /** 解锁通知，类型值 4。 */
    UNLOCKS(4),

    /** 收件箱，类型值 5。 */
    INBOX(5),

    /** 下架提示，类型值 6。 */
    TAKEDOWN(6),

    /** 活动通知，类型值 7。 */
    ACTIVITY(7),
}
