/*
 * Fetches one product page for an optional category and cursor, dropping repeated product ids and
 * passing the next cursor through unchanged.
 */
package com.renvozo.belrovio.business.store.repository

import app.store.StoreProductPage

suspend fun StoreRepository.loadProducts(
    categoryId: String?,
    cursor: String?,
    pageSize: Int,
): StoreProductPage {
    check(StoreDataSourceHolder.isInitialized) { "Belrovio 尚未初始化" }
    val dataSource = StoreDataSourceHolder.dataSource
    val page = dataSource.loadProducts(categoryId, cursor, pageSize)
    return StoreProductPage(
        products = page.products.distinctBy { it.id },
        nextCursor = page.nextCursor,
    )
}
