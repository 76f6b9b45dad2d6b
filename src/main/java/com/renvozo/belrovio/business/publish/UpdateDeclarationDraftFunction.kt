/*
 * Forwards a DeclarationDraft to the view model's updateDraft as a single-argument function.
 */
package com.renvozo.belrovio.business.publish

class UpdateDeclarationDraftFunction(private val receiver: PublishViewModel) : (DeclarationDraft) -> Unit {
    override fun invoke(p1: DeclarationDraft) = with(receiver) { updateDraft(p1) }
}
