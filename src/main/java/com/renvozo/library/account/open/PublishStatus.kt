package com.renvozo.library.account.open

/**
 * 发布状态
 */
enum class PublishStatus {
    /**alpha**/
    ALPHA,

    /**正式**/
    RELEASE
}
