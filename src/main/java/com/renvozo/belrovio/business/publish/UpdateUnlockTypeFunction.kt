/*
 * Forwards the chosen PatternUnlockType to updateUnlockType, so callers can hold only a function
 * rather than the view model.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.publish.model.PatternUnlockType

class UpdateUnlockTypeFunction(private val receiver: PublishViewModel) : (PatternUnlockType) -> Unit {
    override fun invoke(p1: PatternUnlockType) = with(receiver) { updateUnlockType(p1) }
}
