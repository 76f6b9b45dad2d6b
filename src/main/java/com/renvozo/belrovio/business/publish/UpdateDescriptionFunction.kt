/*
 * Forwards raw description text to updateDescription without trimming or checking it.
 */
package com.renvozo.belrovio.business.publish

class UpdateDescriptionFunction(private val receiver: PublishViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = with(receiver) { updateDescription(p1) }
}
