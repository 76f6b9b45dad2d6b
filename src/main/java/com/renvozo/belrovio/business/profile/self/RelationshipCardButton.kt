/*
 * Relationship card buttons, each with a display string in value.
 */
package com.renvozo.belrovio.business.profile.self

enum class RelationshipCardButton(val value: String) {
    USER("用户"),
    FOLLOW("关注"),
    UNFOLLOW("取消关注")
}
