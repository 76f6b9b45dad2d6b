/*
 * Passes a brand's list of changes to the repository's adjust and returns the snapshot unwrapped
 * with unwrapOrThrow.
 */
package com.renvozo.belrovio.business.melnelin

import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.melnelin.MelneLinChange
import app.melnelin.MelneLinSnapshot

internal suspend fun MelneLinViewModel.adjust(
    brandId: String,
    changes: List<MelneLinChange>
): MelneLinSnapshot = repository.adjust(brandId, changes).unwrapOrThrow()
