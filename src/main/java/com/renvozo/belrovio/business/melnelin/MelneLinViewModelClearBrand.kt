/*
 * Asks the repository to clear one brand and returns the snapshot unwrapped with unwrapOrThrow.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.melnelin.MelneLinSnapshot

internal suspend fun MelneLinViewModel.clearBrand(brandId: String): MelneLinSnapshot =
    repository.clearBrand(brandId).unwrapOrThrow()
