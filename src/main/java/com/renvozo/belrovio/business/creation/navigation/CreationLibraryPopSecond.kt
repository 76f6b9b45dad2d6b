/*
 * Gives a lambda bound to this controller's pop, called once per invocation.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.navigation.NavigationController

internal fun CreationLibraryPopSecond(navigationController: NavigationController): () -> Unit =
    navigationController::pop
