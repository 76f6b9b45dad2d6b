package com.renvozo.belrovio.business.creation.navigation

import com.renvozo.belrovio.business.main.CreationDecompose
import com.renvozo.belrovio.business.main.CreationGeneration
import com.renvozo.belrovio.business.main.CreationSaved
import com.renvozo.belrovio.business.main.GenerationHistory
import com.renvozo.belrovio.business.main.MyCreations
import com.renvozo.belrovio.business.main.PurchasedPatterns
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey

/**
 * Unlike the tool and library entries, this one takes PublishNavigation args.
 */
internal fun EntryProviderScope<NavKey>.creationSavedEntry(
    args: PublishNavigation
) {
    addEntryProvider(
        CreationSaved::class,
        Any::toString,
        { emptyMap() },
        CreationSavedEntryContent(args)
    )
}

/**
 * All three tool destinations share one args object, and GenerationHistory is paired with
 * CreationToolLibraryEntry rather than a generation entry.
 */
internal fun EntryProviderScope<NavKey>.creationToolEntries(
    args: CreationGuideNavigation
) {
    addEntryProvider(
        CreationGeneration::class,
        Any::toString,
        { emptyMap() },
        CreationToolGenerationEntry(args)
    )
    addEntryProvider(
        CreationDecompose::class,
        Any::toString,
        { emptyMap() },
        CreationToolDecomposeEntry(args)
    )
    addEntryProvider(
        GenerationHistory::class,
        Any::toString,
        { emptyMap() },
        CreationToolLibraryEntry(args)
    )
}

/**
 * Both library destinations receive the same CreationNavigationArgs instance.
 */
internal fun EntryProviderScope<NavKey>.creationLibraryEntries(
    args: CreationNavigationArgs
) {
    addEntryProvider(
        MyCreations::class,
        Any::toString,
        { emptyMap() },
        CreationMyCreationsEntry(args)
    )
    addEntryProvider(
        PurchasedPatterns::class,
        Any::toString,
        { emptyMap() },
        CreationLibraryEntry(args)
    )
}
