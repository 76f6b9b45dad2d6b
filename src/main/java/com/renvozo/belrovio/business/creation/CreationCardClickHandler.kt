/*
 * Handles a tap on a creation card: it casts the argument to CreationSummary, logs a card-click
 * event with that creation's id, and then calls onOpen with the creation and a
 * CreationOpenCallback built around the view model.
 */
package com.renvozo.belrovio.business.creation

import app.candidate.CreationSummary

class CreationCardClickHandler(
    private val onOpen: (Any?, Any?) -> Any?,
    private val viewModel: MyCreationsViewModel,
) : (Any?) -> Any {

    override fun invoke(arg: Any?): Any {
        val creation = arg as CreationSummary
        trackContentShow(
            eventName = "my_creation_page_card_click",
            contentId = creation.creationId,
        )
        val markOpened = CreationOpenCallback(viewModel)
        onOpen.invoke(creation, markOpened)
        return Unit
    }
}
