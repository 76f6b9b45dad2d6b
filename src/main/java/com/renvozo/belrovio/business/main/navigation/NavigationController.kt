package com.renvozo.belrovio.business.main.navigation

import backstack.Destination

interface NavigationController {
    fun navigate(destination: Destination): Boolean

    /**
     * In BackStackNavigator, the forced variant also acts while a transition is in progress.
     */
    fun navigateForced(destination: Destination): Boolean

    fun removeTop()

    fun pop()
}
