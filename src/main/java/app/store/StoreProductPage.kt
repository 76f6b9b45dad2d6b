/*
 * One page of products together with a cursor that may be null.
 */
package app.store

data class StoreProductPage(val products: List<StoreProduct>, val nextCursor: String?)
