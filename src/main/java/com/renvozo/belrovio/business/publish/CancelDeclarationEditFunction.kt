/*
 * Wraps the view model's cancelDeclarationEdit call as a no-argument function value.
 */
package com.renvozo.belrovio.business.publish

class CancelDeclarationEditFunction(private val receiver: PublishViewModel) : () -> Unit {
    override fun invoke() = with(receiver) { cancelDeclarationEdit() }
}
