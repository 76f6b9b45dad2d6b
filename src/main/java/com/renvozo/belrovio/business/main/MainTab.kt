/*
 * The four main tabs, each giving a label string resource, an icon and an icon for the selected
 * state. selectedIconRes falls back to iconRes when omitted, though each constant here sets its
 * own. Declaration order fixes the ordinals and entries order.
 */
package com.renvozo.belrovio.business.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.renvozo.belrovio.R

enum class MainTab(
    @StringRes val labelRes: Int,
    @DrawableRes val iconRes: Int,
    @DrawableRes val selectedIconRes: Int = iconRes,
) {
    Creation(
        labelRes = R.string.main_tab_creation,
        iconRes = R.drawable.ic_main_creation,
        selectedIconRes = R.drawable.ic_main_creation_selected
    ),
    Community(
        labelRes = R.string.main_tab_community,
        iconRes = R.drawable.ic_main_community,
        selectedIconRes = R.drawable.ic_main_community_selected
    ),
    Messages(
        labelRes = R.string.main_tab_message,
        iconRes = R.drawable.ic_main_message,
        selectedIconRes = R.drawable.ic_main_message_selected
    ),
    Profile(
        labelRes = R.string.main_tab_profile,
        iconRes = R.drawable.ic_main_profile,
        selectedIconRes = R.drawable.ic_main_profile_selected
    ),
}
