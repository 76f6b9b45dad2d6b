package com.renvozo.belrovio.business.store

import catalog.ProductItem

/**
 * Returns each product's id, widened to Any.
 */
internal val ProductIdSelector: (ProductItem) -> Any = ProductItem::id
