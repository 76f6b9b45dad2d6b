package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The activity a window's result dialog can be shown on: the fragment's, while it is not finishing. */
fun Fragment.findFragmentActivity(): FragmentActivity? =
    activity?.takeUnless { it.isFinishing || it.isDestroyed }
