/*
 * Pairs a list of store categories with one page of products.
 */
package app.store

data class StoreCatalogPage(val categories: List<StoreCategory>, val productPage: StoreProductPage)
