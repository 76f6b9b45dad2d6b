package com.renvozo.belrovio.business.store

import catalog.ProductItem

internal class ProductClickAction(
    private val onProductClick: (ProductItem) -> Unit,
    private val item: ProductItem,
) : () -> Unit {
    /**
     * Binds one item to the click handler, so the callback takes no arguments.
     */
    override fun invoke() {
        onProductClick(item)
    }
}
