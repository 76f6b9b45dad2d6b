/*
 * A function reference returning each product's id, widened to Any.
 */
package com.renvozo.belrovio.business.store

import app.store.StoreProduct

internal val ProductIdSelector: (StoreProduct) -> Any = StoreProduct::id
