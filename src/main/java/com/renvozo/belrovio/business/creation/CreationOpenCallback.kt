package com.renvozo.belrovio.business.creation

/**
 * Handed to the opener of a creation: once the editor is open, the list reloads on the next resume.
 */
class CreationOpenCallback(private val viewModel: MyCreationsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.markEditorOpened()
    }
}
