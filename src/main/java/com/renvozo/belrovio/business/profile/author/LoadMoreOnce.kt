/*
 * Invokes the load-more callback once, synchronously.
 */
package com.renvozo.belrovio.business.profile.author

internal fun loadMoreOnce(onLoadMore: () -> Unit) {
    onLoadMore.invoke()
}
