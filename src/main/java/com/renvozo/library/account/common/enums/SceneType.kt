package com.renvozo.library.account.common.enums

/** Where a login page shows: a full screen, a half-screen sheet, or an ad's half-screen sheet. */
enum class SceneType(val type: String) {
    FULL_SCREEN("full_screen"),
    HALF_SCREEN("half_screen"),
    AD_HALF_SCREEN("ad_half_screen")
}
