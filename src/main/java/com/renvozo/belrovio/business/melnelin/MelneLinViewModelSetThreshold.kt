/*
 * Sends a new low-stock threshold to the repository and returns the snapshot unwrapped with
 * unwrapOrThrow.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.melnelin.MelneLinSnapshot

internal suspend fun MelneLinViewModel.setThreshold(value: Int): MelneLinSnapshot =
    repository.setLowStockThreshold(value).unwrapOrThrow()
