package com.renvozo.library.account.common.enums

/** How the bind-phone pages behave: whether binding may be cancelled or skipped, or which phone action runs. */
enum class BindUIMode {
    CANCEL_AND_BIND,
    IGNORE_AND_BIND,
    UNBIND_PHONE,
    VERIFY_BIND_PHONE,
    CHANGE_PHONE
}
