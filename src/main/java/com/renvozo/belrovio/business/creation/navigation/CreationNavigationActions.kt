/*
 * Bundles a CreationRepository, a Compose State of CreationRootEntryUiState and the callbacks for
 * root-entry actions into one constructor-only holder with no logic of its own.
 */
package com.renvozo.belrovio.business.creation.navigation

import androidx.compose.runtime.State
import com.renvozo.belrovio.business.creation.CreationPreviewItem
import com.renvozo.belrovio.business.creation.repository.CreationRepository

/**
 * Five of the list callbacks and both item callbacks receive an extra () -> Unit argument, while
 * onOpenPoints and onBrowsePatterns take none.
 */
internal class CreationNavigationActions internal constructor(
    val repository: CreationRepository,
    val uiState: State<CreationRootEntryUiState>,
    val onGeneratePattern: (() -> Unit) -> Unit,
    val onSplitPattern: (() -> Unit) -> Unit,
    val onCreateCanvas: (() -> Unit) -> Unit,
    val onOpenMyCreations: (() -> Unit) -> Unit,
    val onOpenPurchasedPatterns: (() -> Unit) -> Unit,
    val onOpenPoints: () -> Unit,
    val onOpenCreation: (CreationPreviewItem, () -> Unit) -> Unit,
    val onOpenPurchasedPattern:
    (CreationPreviewItem, () -> Unit) -> Unit,
    val onBrowsePatterns: () -> Unit
)
