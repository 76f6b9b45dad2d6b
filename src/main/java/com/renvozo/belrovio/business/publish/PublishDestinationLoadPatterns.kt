/*
 * Forwards straight to the view model's loadPatterns and adds no logic of its own.
 */
package com.renvozo.belrovio.business.publish

fun loadPatternsOnEntry(viewModel: PublishViewModel) {
    viewModel.loadPatterns()
}
