package com.renvozo.library.account.open

/** The login UI a caller asks for. */
enum class UI {
    FULL_SCREEN,
    HALF_SCREEN
}
