package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

/**
 * 持有 presenter 与 activity 引用。
 */
class DialogHost(
    val presenter: LanveBexMdDialogFragment,
    val activity: FragmentActivity?,
)
