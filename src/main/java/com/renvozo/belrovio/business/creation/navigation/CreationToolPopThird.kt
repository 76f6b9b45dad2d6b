/*
 * Wraps the controller's pop as a bound reference, popping once per invocation.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.navigation.NavigationController

internal fun CreationToolPopThird(navigationController: NavigationController): () -> Unit =
    navigationController::pop
