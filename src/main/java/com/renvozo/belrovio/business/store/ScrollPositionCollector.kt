/*
 * Saves each emitted (index, offset) pair as a ScrollPosition in viewModel.stateCache under this
 * category's key.
 */
package com.renvozo.belrovio.business.store

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollPositionCollector(
    private val viewModel: StoreViewModel,
    private val category: StoreCategory,
) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        val (index, offset) = value
        viewModel.stateCache[category.key] = ScrollPosition(index = index, offset = offset)
    }
}
