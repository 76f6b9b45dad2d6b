/*
 * Four card actions, each with a Chinese label in value.
 */
package com.renvozo.belrovio.business.profile

enum class ProfileCardButton(val value: String) {
    CARD("卡片"),
    AUTHOR("作者"),
    LIKE("点赞"),
    UNLIKE("取消点赞");
}
