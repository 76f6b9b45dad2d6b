/*
 * Fills a lazy list item slot with the candidate loading placeholder.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal val loadingItemContent: @Composable LazyItemScope.() -> Unit = {
    GenerationCandidateLoading()
}
