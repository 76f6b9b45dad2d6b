/*
 * Loads the first catalog page through the shared data source and returns it with categories and
 * products deduplicated by id.
 */
package com.renvozo.belrovio.business.store.repository

import app.store.StoreCatalogPage
import app.store.StoreProductPage

suspend fun StoreRepository.loadInitialCatalog(pageSize: Int): StoreCatalogPage {
    // Throws IllegalStateException if the data source was never set.
    check(StoreDataSourceHolder.isInitialized) { "Belrovio 尚未初始化" }
    val dataSource = StoreDataSourceHolder.dataSource
    val page = dataSource.loadInitialCatalog(pageSize)
    // distinctBy keeps the first item for each id and preserves order.
    val categories = page.categories
        .distinctBy { it.id }
    val products = page.productPage.products
        .distinctBy { it.id }
    return StoreCatalogPage(
        categories = categories,
        productPage = StoreProductPage(
            products = products,
            nextCursor = page.productPage.nextCursor,
        ),
    )
}
