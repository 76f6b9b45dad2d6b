/*
 * Holds the main and candidate product ids with their two payment prices as strings.
 */
package com.renvozo.library.mtsubxml.widget

internal data class ProductAddOnRetentionContent(
    val mainProductId: String,
    val candidateProductId: String,
    val addOnPaymentPrice: String,
    val mainPaymentPrice: String
)
