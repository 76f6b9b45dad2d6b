/*
 * Sets one color's quantity for a brand through the repository and returns the snapshot unwrapped
 * with unwrapOrThrow.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.melnelin.MelneLinSnapshot

internal suspend fun MelneLinViewModel.setQuantity(
    brandId: String,
    colorId: String,
    quantity: Int
): MelneLinSnapshot = repository.setQuantity(brandId, colorId, quantity).unwrapOrThrow()
