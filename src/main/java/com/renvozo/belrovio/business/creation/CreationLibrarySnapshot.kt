/*
 * Pairs a library's loaded items with a nullable next page number.
 */
package com.renvozo.belrovio.business.creation

data class CreationLibrarySnapshot<T>(
    val items: List<T>,
    val nextPage: Int?,
)
