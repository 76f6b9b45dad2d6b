/*
 * Hands out the controller's pop as a bound lambda, one pop per call.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.navigation.NavigationController

internal fun CreationToolPopFirst(navigationController: NavigationController): () -> Unit =
    navigationController::pop
