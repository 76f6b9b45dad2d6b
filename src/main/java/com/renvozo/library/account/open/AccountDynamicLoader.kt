/*
 * Declares loading a named item for an activity, answered by a Boolean callback.
 */
package com.renvozo.library.account.open

import androidx.fragment.app.FragmentActivity

interface AccountDynamicLoader {
    fun load(activity: FragmentActivity, name: String, block: (Boolean) -> Unit)
}
