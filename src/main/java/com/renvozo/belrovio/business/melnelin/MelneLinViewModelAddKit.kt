/*
 * Forwards a brand, kit and quantity to the repository's addKit and returns the snapshot unwrapped
 * with unwrapOrThrow.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.melnelin.MelneLinSnapshot

internal suspend fun MelneLinViewModel.addKit(
    brandId: String,
    kitId: String,
    quantity: Int
): MelneLinSnapshot = repository.addKit(brandId, kitId, quantity).unwrapOrThrow()
