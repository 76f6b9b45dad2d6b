/*
 * Stores edited search text in the view model state without starting a search. Equality and hash
 * code follow the view model instance.
 */
package com.renvozo.belrovio.business.search

import kotlinx.coroutines.flow.update

internal class QueryUpdater(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.state.update {
            // Keeps only the first 50 characters, so a 60-character paste is stored as its first
            // 50.
            it.copy(query = p1.take(50))
        }
    }

    override fun equals(other: Any?): Boolean {
        return (other as? QueryUpdater)?.viewModel === viewModel
    }

    override fun hashCode(): Int {
        return viewModel.hashCode()
    }
}
