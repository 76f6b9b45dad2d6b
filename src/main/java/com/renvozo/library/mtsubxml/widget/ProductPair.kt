package com.renvozo.library.mtsubxml.widget

/**
 * The main product and the add-on offered with it in AddOnRetentionDialog; the discount and its
 * rate fill the two button texts.
 */
data class ProductPair(
    val mainPackageId: String,
    val addOnPackageId: String,
    val addOnDiscount: String,
    val addOnDiscountRate: String
)
