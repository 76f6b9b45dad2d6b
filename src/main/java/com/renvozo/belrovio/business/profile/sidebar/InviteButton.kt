/*
 * Pairs each invite button constant with a Chinese display string.
 */
package com.renvozo.belrovio.business.profile.sidebar

enum class InviteButton(val value: String) {
    COPY("复制"),
    CONFIRM("确认绑定"),
}
