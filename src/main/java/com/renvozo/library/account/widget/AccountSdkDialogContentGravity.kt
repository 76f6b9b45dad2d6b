package com.renvozo.library.account.widget

/** How a dialog's content text is aligned. */
enum class AccountSdkDialogContentGravity {
    LEFT,
    CENTER
}
