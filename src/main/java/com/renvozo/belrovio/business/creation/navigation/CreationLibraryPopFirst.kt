/*
 * Returns a bound reference, so each call of the lambda pops that same controller.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.navigation.NavigationController

internal fun CreationLibraryPopFirst(navigationController: NavigationController): () -> Unit =
    navigationController::pop
