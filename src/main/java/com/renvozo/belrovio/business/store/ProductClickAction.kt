/*
 * Binds one product to onProductClick and exposes it as a no-argument click handler.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct

internal class ProductClickAction(
    private val onProductClick: (StoreProduct) -> Unit,
    private val item: StoreProduct,
) : () -> Unit {
    override fun invoke() {
        onProductClick(item)
    }
}
