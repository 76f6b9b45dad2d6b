/*
 * Forwards each category of every emitted list to onCategory in list order; an empty list triggers
 * no call.
 */
package com.renvozo.belrovio.business.store

import kotlinx.coroutines.flow.FlowCollector

internal class CategoryListCollector(
    private val onCategory: (StoreCategory) -> Unit,
) : FlowCollector<List<StoreCategory>> {
    override suspend fun emit(value: List<StoreCategory>) {
        value.forEach { category -> onCategory(category) }
    }
}
