/*
 * Exposes the view model's loadPatterns call as a no-argument function value.
 */
package com.renvozo.belrovio.business.publish

class LoadPatternsFunction(private val receiver: PublishViewModel) : () -> Unit {
    override fun invoke() = with(receiver) { loadPatterns() }
}
