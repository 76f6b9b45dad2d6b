/*
 * Forwards raw title text to updateTitle, unchanged, as a function value.
 */
package com.renvozo.belrovio.business.publish

class UpdateTitleFunction(private val receiver: PublishViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = with(receiver) { updateTitle(p1) }
}
