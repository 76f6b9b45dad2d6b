/*
 * Registers navigation entries for the creation screens in three extension functions, each taking
 * its own argument object. Each key class maps to an entry class that is built from those
 * arguments and then invoked with the key.
 */
package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.business.main.CreationSaved
import com.renvozo.belrovio.business.main.GenerationHistory
import com.renvozo.belrovio.business.main.MyCreations
import com.renvozo.belrovio.business.main.PurchasedPatterns
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

// Each entry is called from a composable lambda: handed over as the function object itself, the
// class's composable invoke is not reached and the page draws nothing.

internal fun EntryProviderScope<NavKey>.creationSavedEntry(
    args: PublishNavigation
) {
    // The content key is the key's toString text, so two keys of one class that print the same
    // text share a content key. Metadata is always an empty map.
    addEntryProvider(
        CreationSaved::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationSavedEntryContent(args)(key) }
}

internal fun EntryProviderScope<NavKey>.creationToolEntries(
    args: CreationGuideNavigation
) {
    addEntryProvider(
        CreationGeneration::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationToolGenerationEntry(args)(key) }
    addEntryProvider(
        CreationDecompose::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationToolDecomposeEntry(args)(key) }
    // GenerationHistory keys are drawn by the tool library entry.
    addEntryProvider(
        GenerationHistory::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationToolLibraryEntry(args)(key) }
}

internal fun EntryProviderScope<NavKey>.creationLibraryEntries(
    args: CreationNavigationArgs
) {
    addEntryProvider(
        MyCreations::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationMyCreationsEntry(args)(key) }
    // PurchasedPatterns keys are drawn by CreationLibraryEntry.
    addEntryProvider(
        PurchasedPatterns::class,
        Any::toString,
        { emptyMap() },
    ) { key -> CreationLibraryEntry(args)(key) }
}
