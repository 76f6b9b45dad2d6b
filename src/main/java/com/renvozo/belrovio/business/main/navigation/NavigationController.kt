/*
 * A contract for moving through a back stack, where the navigate calls report whether the move was
 * made.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.navigation3.runtime.NavKey

interface NavigationController {
    fun navigate(destination: NavKey): Boolean

    fun navigateForced(destination: NavKey): Boolean

    fun removeTop()

    fun pop()
}
