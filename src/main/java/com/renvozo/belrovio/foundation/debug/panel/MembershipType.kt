/*
 * Pairs each mock membership choice with a command string and a string resource for its title.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.annotation.StringRes
import com.renvozo.belrovio.R

internal enum class MembershipType(
    val commandValue: String,
    @StringRes val titleRes: Int
) {
    NORMAL("普通会员", R.string.debug_mock_membership_normal),
    DISABLED("关闭会员", R.string.debug_mock_membership_disabled)
}
