/*
 * Dispatches one untyped argument to a BackStackNavigator call, always run through navigator: kind
 * 0 casts it to CreationSummary for openPattern, any other kind casts it to String for
 * openCreation.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import app.candidate.CreationSummary

class NavigationActionHandler(
    val navigator: (() -> Unit) -> Unit,
    val delegate: BackStackNavigator,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val content = value as CreationSummary
                navigator { delegate.openPattern(content) }
            }
            else -> {
                val content = value as String
                navigator { delegate.openCreation(content) }
            }
        }
        // Always returns Unit, whatever the kind.
        return Unit
    }
}
