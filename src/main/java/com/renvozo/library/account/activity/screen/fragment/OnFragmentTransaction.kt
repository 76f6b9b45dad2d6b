package com.renvozo.library.account.activity.screen.fragment

import androidx.fragment.app.Fragment

/** The fragment stack of a half-screen login activity. */
interface OnFragmentTransaction {
    fun canShowOthers(fragment: Fragment?): Boolean

    fun currentOnTop(fragment: Fragment?): Boolean

    fun goBack()

    fun hide(fragment: Fragment?)

    fun show(fragment: Fragment?)

    fun remove(fragment: Fragment?)

    fun replaceFragment(fragment: Fragment?)

    fun openNewFragment(fragment: Fragment?)

    fun openNewFragment(fragment: Fragment?, fragment2: Fragment?)
}
